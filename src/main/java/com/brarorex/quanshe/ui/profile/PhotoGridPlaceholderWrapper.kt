/*
 * Returns null for every valid index. The items lookup still throws for an index outside the list.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.AlbumItem

internal class PhotoGridPlaceholderWrapper(
    private val items: List<AlbumItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
