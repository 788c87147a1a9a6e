package com.brarorex.quanshe.ui.domain

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * idx must be within the bounds of items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(idx: Int) = contentType(items[idx])
}
