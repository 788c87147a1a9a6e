/*
 * No-argument callback that always opens the fixed route "wallet" through mainScaffoldOpenSub with
 * both navigation states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenWalletAction80(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldOpenSub(subRoute, backStack, "wallet")
    }
}
