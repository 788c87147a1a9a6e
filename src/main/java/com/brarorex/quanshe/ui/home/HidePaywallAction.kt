/*
 * Callback that clears showFlashPaywall by passing false to setShowFlashPaywall each time it is
 * invoked.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class HidePaywallAction(
    private val showFlashPaywall: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowFlashPaywall(showFlashPaywall, false)
    }
}
