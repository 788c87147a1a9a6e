/*
 * Renders one slot of the bubble row. It looks up the style by index and marks it selected when
 * the saved bubble id matches. It marks it locked when DecorStore.canUse refuses it, and attaches
 * a BubbleClickAction for taps.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BubbleItemContent(
    private val items: List<BubbleStyle>,
    private val prefs: DecorationPrefs,
    private val isMemberDelegate: MutableState<Boolean>,
    private val ctx: Context,
    private val gateDelegate: MutableState<DecorGate?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the row's items(count) call, so it stays within the bounds of
        // items.
        val style: BubbleStyle = items[index]
        // Reading isMemberDelegate.value during composition subscribes to it, so the lock state
        // redraws when membership changes.
        BubbleOption(
            style,
            this.prefs.bubble == style.id,
            // 无法使用即显示为锁定
            !DecorStore.canUse(
                style.tier,
                style.id,
                this.isMemberDelegate.value
            ),
            this.prefs.effects,
            BubbleClickAction(style, this.ctx, this.isMemberDelegate, this.gateDelegate)
        )
    }
}
