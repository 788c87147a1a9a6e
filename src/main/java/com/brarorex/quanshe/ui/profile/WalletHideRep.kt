/*
 * Closing callback for the rep sheet: each invocation sets the shared showRep state to false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletHideRep(private val showRep: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRep.value = false
    }
}
