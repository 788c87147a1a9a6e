/*
 * Opening callback for the mall sheet: each invocation sets the shared showMall state to true.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletOpenMall(private val showMall: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMall.value = true
    }
}
