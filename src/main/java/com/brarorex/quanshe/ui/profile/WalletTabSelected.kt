/*
 * Tab-selection callback that stores the given index into walletTab unchanged, with no range
 * check.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletTabSelected(private val walletTab: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        walletTab.value = tab
    }
}
