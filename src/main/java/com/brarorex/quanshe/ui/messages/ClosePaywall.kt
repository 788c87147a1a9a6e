/*
 * Callback that hides the flash paywall by setting its shown flag to false.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ClosePaywall(
    private val showFlashPaywallG: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFlashPaywallG.value = false
    }
}
