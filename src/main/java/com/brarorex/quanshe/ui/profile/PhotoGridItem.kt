/*
 * Draws one album photo in a lazy grid cell as a PhotoCell, with a tap calling onOpen and a long
 * press calling onManage.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.AlbumItem

@Composable
internal fun PhotoGridItem(
    scope: LazyGridItemScope,
    i: Int,
    items: List<AlbumItem>,
    onOpen: (AlbumItem) -> Unit,
    onManage: (AlbumItem) -> Unit,
) {
    // i must be a valid index of items, or this lookup throws.
    val item = items[i]
    PhotoCell(
        item = item,
        onTap = { onOpen(item) },
        onLongPress = { onManage(item) },
    )
}
