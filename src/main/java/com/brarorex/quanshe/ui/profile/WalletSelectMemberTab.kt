/*
 * Selects the member tab by writing 1 into the shared walletTab state on each invocation.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletSelectMemberTab(private val walletTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        walletTab.value = 1
    }
}
