/*
 * Renders the items of one drawer group in a lazy list by index. Each row is selected when the
 * open sub-page equals its key, and clicking it navigates to that key and closes the drawer.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class GroupItemContent(
    private val group: DrawerCatalog.Group,
    private val currentSub: String?,
    private val onNavigate: (String) -> Unit,
    private val onClose: () -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    public override operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        var `$dirty` = `$changed`
        if (`$changed` and 48 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        if (`$dirty` and 721 == 144 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Unlike tab and extra rows, the click action is created fresh on every recomposition
            // instead of being remembered. It captures only the index and reads group.items when
            // clicked.
            DrawerRow(
                group.items[index],
                currentSub == group.items[index].key,
                badge = 0,
                onClick = GroupRowNavigateAction(group, index, onNavigate, onClose),
                composer = `$composer`,
                changed = 0,
                changed1 = 4,
            )
        }
    }
}
