/*
 * Draws a group's section heading as a single lazy-list item that takes no index. It skips when
 * the flags show no change and skipping is allowed; otherwise it shows the group title through
 * DrawerSectionTitle.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class GroupTitleItemContent(
    private val group: DrawerCatalog.Group,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    public override operator fun invoke(
        `$this$null`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (`$changed` and 81 == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            DrawerSectionTitle(text = group.title, composer = `$composer`, changed = 0)
        }
    }
}
