/*
 * Opening callback for the rep sheet: each invocation sets the shared showRep state to true.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletOpenRep(private val showRep: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRep.value = true
    }
}
