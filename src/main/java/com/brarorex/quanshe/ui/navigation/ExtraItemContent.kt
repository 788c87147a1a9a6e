/*
 * Renders extra drawer rows in a lazy list by index. Each row remembers a click action that
 * navigates to the item's key and closes the drawer. A row is selected when the open sub-page
 * equals its key.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class ExtraItemContent(
    private val visExtras: List<DrawerCatalog.Item>,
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
        // The composer is checked for an index change only when the caller's flags don't already
        // say.
        if (`$changed` and 48 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        // Skips recomposing the row when the flags show no relevant change and skipping is
        // allowed.
        if (`$dirty` and 721 == 144 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            val it = visExtras[index]
            // The item keyed "review" composes nothing, so its slot stays in the list with no
            // visible row.
            if (it.key != "review") {
                val selected = currentSub == it.key
                // Keep the click action across recompositions unless its captures change
                `$composer`.startReplaceableGroup(608307167)
                val invalid = `$composer`.changedInstance(onNavigate) or
                    `$composer`.changedInstance(onClose) or
                    `$composer`.changed(it)
                var onClick = `$composer`.rememberedValue()
                // The action is rebuilt when either callback or the item changed, or on first
                // composition when nothing is remembered.
                if (invalid || onClick === Composer.Empty) {
                    onClick = ExtraNavigateAction(it, onNavigate, onClose)
                    `$composer`.updateRememberedValue(onClick)
                }
                `$composer`.endReplaceableGroup()
                DrawerRow(
                    it,
                    selected,
                    badge = 0,
                    onClick = onClick as () -> Unit,
                    composer = `$composer`,
                    changed = 0,
                    changed1 = 4,
                )
            }
        }
    }
}
