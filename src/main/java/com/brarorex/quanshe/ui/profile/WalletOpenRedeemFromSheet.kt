/*
 * Opening callback for the redeem sheet used from a sheet; like WalletOpenRedeem, it sets
 * showRedeem to true.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletOpenRedeemFromSheet(private val showRedeem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRedeem.value = true
    }
}
