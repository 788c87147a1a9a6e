/*
 * Raises step by one with no upper limit, so 3 becomes 4.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

internal class StepForwardAction(
    private val step: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        step.value = step.value + 1
    }
}
