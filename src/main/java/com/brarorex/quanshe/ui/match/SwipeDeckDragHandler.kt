/*
 * Moves a swipe deck's horizontal offset by each drag delta, snapping the shared Animatable so the
 * deck tracks the finger without animation.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Horizontal drag deltas → [Animatable.snapTo] on the deck offset. */
internal class SwipeDeckDragHandler(
    private val scope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Consuming the change marks the event handled, so other pointer handlers can tell it was
        // used.
        change.consume()
        scope.launch {
            // snapTo jumps straight to the sum, for example an offset of 40 plus a delta of -10
            // becomes 30.
            offsetX.snapTo(offsetX.value + dragAmount)
        }
    }
}
