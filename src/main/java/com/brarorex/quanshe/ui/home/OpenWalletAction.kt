/*
 * Callback that first clears showFlashPaywall through setShowFlashPaywall, then calls onOpen with
 * the fixed destination string "wallet".
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class OpenWalletAction(
    private val onOpen: (String) -> Unit,
    private val showFlashPaywall: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowFlashPaywall(showFlashPaywall, false)
        onOpen("wallet")
    }
}
