/*
 * Renders one lazy-list row by looking up the album group at the given index and passing AlbumRow
 * its open and manage callbacks.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.AlbumGroup

class AlbumListItemContent(
    private val items: List<AlbumGroup>,
    private val onOpenGroup: (AlbumGroup) -> Unit,
    private val isSelf: Boolean,
    private val onManageGroup: (AlbumGroup) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope, index: Int) {
        val group = items[index]
        // Keyed on callback and group, so the lambda is reused across recompositions until either
        // changes.
        val openGroup = remember(onOpenGroup, group) { { onOpenGroup(group) } }
        // When isSelf is false, the manage callback does nothing.
        val manageGroup = remember(isSelf, onManageGroup, group) { { if (isSelf) onManageGroup(group) } }
        AlbumRow(group, openGroup, manageGroup)
    }
}
