/*
 * Closing callback for the cash sheet: each invocation sets the shared showCash state to false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletHideCash(private val showCash: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCash.value = false
    }
}
