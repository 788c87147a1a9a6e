/*
 * Closes the flash paywall, then asks the caller's navigation callback to open the wallet route.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class FlashPaywallWalletAction(
    private val onOpen: (String) -> Unit,
    private val showFlashPaywall: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showFlashPaywall.value = false; onOpen("wallet") }
}
