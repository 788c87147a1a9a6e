/*
 * Tab-selection callback used from a sheet; it stores the given index into walletTab unchanged.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletTabSelectedFromSheet(private val walletTab: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        walletTab.value = tab
    }
}
