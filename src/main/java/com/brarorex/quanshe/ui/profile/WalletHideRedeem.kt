/*
 * Closing callback for the redeem sheet: each invocation sets the shared showRedeem state to
 * false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletHideRedeem(private val showRedeem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRedeem.value = false
    }
}
