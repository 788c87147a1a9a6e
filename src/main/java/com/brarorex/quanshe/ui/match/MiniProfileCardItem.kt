/*
 * Draws one MiniProfileCard for each index of items. Each card gets radarOn, a fit score against
 * myRadar, and an OpenUserAction that only fires for a non-blank nick.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarorex.quanshe.data.model.MatchCard

/**
 * 卡片列表 `items(cards)` 的 item content：每张卡片一个 [MiniProfileCard]，附与 [myRadar] 的契合度。
 */
internal class MiniProfileCardItem(private val items: List<MatchCard>, private val myRadar: List<Double?>, private val radarOn: Boolean, private val onOpenUser: (String) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val intValue = p2
        sourceInformation(p3, "C148@6730L22:LazyDsl.kt#428nma")
        // When the caller leaves the change state of the scope or the index unknown, the composer
        // is asked, and its answer is added to the flags checked below.
        val i2 = if ((p4 and 0xe) == 0) {
            p4 or if (p3.changed(p1)) 4 else 2
        } else {
            p4
        }
        val changed = if ((p4 and 0x70) == 0) {
            i2 or if (p3.changed(intValue)) 0x20 else 0x10
        } else {
            i2
        }
        if ((changed and 0x2db) == 0x92 && p3.skipping) {
            p3.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // The index comes from the lazy list and must be within items, or get throws.
            val item = items.get(intValue)
            val onOpenUser2 = OpenUserAction(item, onOpenUser)
            // Recomputed on every run of this body; neither the score nor the click action is
            // remembered.
            val fitScore = fitScore(myRadar, item.radar)
            MiniProfileCard(item, radarOn, onOpenUser2, fitScore, p3, (changed and 0xe) shr 3 and 0xe, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
