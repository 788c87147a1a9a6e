/*
 * Settles a swipe from the horizontal drag offset when the gesture ends.
 */
package com.brarorex.quanshe.ui.match

internal class SwipeCardRelease(
    private val enabled: Boolean,
    private val onLike: () -> Unit,
    private val onPass: () -> Unit,
    private val dragX: androidx.compose.runtime.MutableState<Float>,
) : () -> Unit {
    override operator fun invoke() {
        // Past 150 to the right, the swipe likes only when enabled and otherwise passes. Past -150
        // it passes, and 100 does nothing.
        if (dragX.value > 150f) {
            if (enabled) onLike() else onPass()
        } else if (dragX.value < -150f) onPass()
        // Cleared in every case so the next drag starts from zero.
        dragX.value = 0f
    }
}
