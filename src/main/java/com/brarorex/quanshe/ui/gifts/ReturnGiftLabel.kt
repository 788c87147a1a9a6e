/*
 * Draws a small ice-blue text label as the body of a composable lambda with a RowScope receiver.
 * It reads the current composer, decides whether to run or skip, and when tracing is on it wraps
 * the Text call in trace start and end events.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.IceBlue

internal object ReturnGiftLabel : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(`$this$TextButton`: RowScope) {
        val composer: Composer = currentComposer
        // Fixed at 0, so changed and 81 is 0, which differs from 16, and the body runs.
        val changed = 0
        // Run the body unless the inputs are unchanged and the composer allows skipping
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1545304766, changed, -1, "com.brarorex.quanshe.ui.gifts.ComposableSingletons\$GiftStoreScreenKt.lambda-3.<anonymous> (GiftStoreScreen.kt:268)")
            }
            Text(text = "回礼", color = IceBlue, fontSize = 11.sp)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the composer keeps this group's earlier output as it was.
            composer.skipToGroupEnd()
        }
    }
}
