package com.brarorex.quanshe.ui.profile

/** Maps a list index to the content type of the item at that index. */
class AlbumGroupsContentTypeLambda(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when p is outside items; contentType receives the item
     * itself.
     */
    override fun invoke(p: Int): Any = contentType(items[p])
}
