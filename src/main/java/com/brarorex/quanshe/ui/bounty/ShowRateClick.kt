package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

/**
 * Sets the showRate state to true.
 */
private class ShowRateClick(
    private val showRate: MutableState<Boolean>
) : () -> Unit {
    /**
     * Idempotent: repeated taps keep it true, and nothing here resets it to false.
     */
    override operator fun invoke() {
        showRate.value = true
    }
}
