/*
 * Cancels a drag by clearing the shared dragging flag, then springing the shared horizontal offset
 * back to zero in the given scope.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragResetAction(
    private val scope: CoroutineScope,
    private val dragging: MutableState<Boolean>,
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : () -> Unit {
    override fun invoke() {
        dragging.value = false
        scope.launch {
            // A damping ratio of 0.6 is below 1, so the card overshoots centre slightly before it
            // settles.
            offsetX.animateTo(0f, spring(dampingRatio = 0.6f))
        }
    }
}
