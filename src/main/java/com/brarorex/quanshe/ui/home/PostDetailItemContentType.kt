/*
 * Maps a list index to the content type of the item at that index; indices outside the list throw.
 */
package com.brarorex.quanshe.ui.home

internal class PostDetailItemContentType<T>(
    private val contentType: (T) -> Any?, private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
