/*
 * Opening callback for the redeem sheet: each invocation sets the shared showRedeem state to true.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletOpenRedeem(private val showRedeem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRedeem.value = true
    }
}
