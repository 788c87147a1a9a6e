/*
 * Builds a grid item key from the index plus the item's url, else its ts, else the index again, so
 * index 3 with neither url nor ts gives "3_3".
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.AlbumItem

internal object PhotoGridKeyLambda : Function2<Int, AlbumItem, Any> {
    override fun invoke(
        index: Int,
        item: AlbumItem,
    ): Any = "${index}_${item.url ?: item.ts ?: index}"
}
