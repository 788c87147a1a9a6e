/*
 * Acts as a no-argument callback that sets a shared Compose state flag to true when invoked.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

private class ShowWithdrawOnInvoke(private val showWithdraw: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showWithdraw.value = true
    }
}
