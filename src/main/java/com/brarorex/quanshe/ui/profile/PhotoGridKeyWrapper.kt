/*
 * Turns a key function that needs both index and item into one that needs only the index, by
 * fetching the item from items.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.AlbumItem

internal class PhotoGridKeyWrapper(
    private val key: (Int, AlbumItem) -> Any,
    private val items: List<AlbumItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
