/*
 * Renders one drawer row per visible tab in a lazy list, looked up by index. It remembers a click
 * action that navigates to the tab's key and closes the drawer, then hands selection state and an
 * unread badge to DrawerRow.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class AppDrawerTabItemContent(
    private val visTabs: List<DrawerCatalog.Item>,
    private val currentSub: String?,
    private val currentTab: Tab,
    private val unread: Int,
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
        // The composer is asked whether index changed only when the caller's flags leave that
        // unknown.
        if (`$changed` and 48 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        // The row is skipped entirely when the flags show nothing relevant changed and the
        // composer permits skipping.
        if (`$dirty` and 721 == 144 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            val it = visTabs[index]
            // Keep the click action across recompositions unless its captures change
            `$composer`.startReplaceableGroup(608305747)
            val invalid = `$composer`.changedInstance(onNavigate) or
                `$composer`.changedInstance(onClose) or
                `$composer`.changed(it)
            var onClick = `$composer`.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on first composition.
            if (invalid || onClick === Composer.Empty) {
                onClick = NavigateItemAction(it, onNavigate, onClose)
                `$composer`.updateRememberedValue(onClick)
            }
            `$composer`.endReplaceableGroup()
            // A tab is selected only when no sub-page is open and the current tab's name equals
            // the key minus "tab:". The badge appears only on "tab:Messages": unread 3 gives 3
            // there and 0 elsewhere.
            DrawerRow(
                it,
                selected = currentSub == null && currentTab.name == it.key.removePrefix("tab:"),
                badge = if (it.key == "tab:Messages" && unread > 0) unread else 0,
                onClick = onClick as () -> Unit,
                composer = `$composer`,
                changed = 0,
                changed1 = 0,
            )
        }
    }
}
