/*
 * Closing callback for the mall sheet: each invocation sets the shared showMall state to false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletHideMall(private val showMall: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMall.value = false
    }
}
