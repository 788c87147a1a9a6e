package com.brarorex.quanshe.ui.media

import androidx.compose.runtime.MutableState

// Progress as a fraction of the percentage state.
class ProgressFraction(
    private val pctState: MutableState<Int>,
) : () -> Float {
    /**
     * Float division: 37 gives 0.37, where integer division would give 0.
     */
    override fun invoke(): Float = pctState.value / 100f
}
