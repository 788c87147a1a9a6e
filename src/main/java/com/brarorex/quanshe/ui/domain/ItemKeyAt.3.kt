package com.brarorex.quanshe.ui.domain

/** Maps a list index to the key of the item at that index. */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * idx must be within the bounds of items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(idx: Int) = key(items[idx])
}
