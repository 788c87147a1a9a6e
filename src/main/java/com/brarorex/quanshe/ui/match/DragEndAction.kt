package com.brarorex.quanshe.ui.match

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragEndAction(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val top: MatchCard,
    private val scope: CoroutineScope,
    private val dragging: MutableState<Boolean>,
    private val onLike: (String) -> Unit,
    private val consumed: MutableState<Set<String>>,
    private val onPass: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Cleared before animating, so the flag is already false while the card is still moving.
        dragging.value = false
        // Past the threshold the card flies off-screen and is consumed; otherwise it springs back.
        when {
            // Strictly greater: an offset exactly at the threshold springs back.
            offsetX.value > threshold -> scope.launch {
                offsetX.animateTo(1400f, tween(220))
                // Recorded only after the fly-off finishes; a card with a null nick is consumed and
                // reported by its anon id.
                top.targetId.let { consumed.value = consumed.value + it; onLike(it) }
            }
            offsetX.value < -threshold -> scope.launch {
                offsetX.animateTo(-1400f, tween(220))
                top.targetId.let { consumed.value = consumed.value + it; onPass(it) }
            }
            else -> scope.launch {
                offsetX.animateTo(0f, spring(dampingRatio = 0.6f))
            }
        }
    }
}
