/*
 * Opening callback for the cash sheet: each invocation sets the shared showCash state to true.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletOpenCash(private val showCash: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCash.value = true
    }
}
