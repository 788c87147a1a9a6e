/*
 * Adapts a two-float progress callback into writes of the current value to shared Compose state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

private class SealFlashCardProgressLambda(
    private val progress: MutableState<Float>,
) : (Float, Float) -> Unit {
    override fun invoke(current: Float, total: Float) {
        progress.value = current
    }
}
