/*
 * Reports the seconds watched since startedAt when the effect is disposed, capped at the remaining
 * flash time; a startedAt of zero or less means nothing is reported.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState

class FlashEndDisposable(
    private val flashLeft: Double,
    private val onFlashEnd: (Double) -> Unit,
    private val startedAt: MutableLongState
) : DisposableEffectResult {
    override fun dispose() {
        if (startedAt.longValue > 0L) {
            val now = System.currentTimeMillis()
            // Example: a start 4500 ms ago with flashLeft 3.0 gives 4.5 seconds, which is capped
            // to 3.0.
            val watched = ((now - startedAt.longValue) / 1000.0).coerceAtMost(flashLeft)
            onFlashEnd(watched)
        }
    }
}
