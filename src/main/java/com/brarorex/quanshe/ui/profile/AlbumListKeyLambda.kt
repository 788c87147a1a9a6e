package com.brarorex.quanshe.ui.profile

/** Maps a list index to the key of the item at that index. */
class AlbumListKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when p is outside items; key receives the item, not the
     * index.
     */
    override fun invoke(p: Int): Any = key(items[p])
}
