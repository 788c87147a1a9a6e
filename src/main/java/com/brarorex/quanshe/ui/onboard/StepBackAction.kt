/*
 * Lowers step by one with no clamp, so 0 becomes -1.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

internal class StepBackAction(
    private val step: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        step.value = step.value - 1
    }
}
