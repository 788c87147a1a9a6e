/*
 * Writes each availability edit unchanged into the shared state, replacing the previous value
 * entirely.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：可用时段输入。 */
internal class AvailabilityInput(
    private val availabilityState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        availabilityState.value = it
    }
}
