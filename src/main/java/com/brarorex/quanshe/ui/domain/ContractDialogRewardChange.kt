/*
 * Cleans reward input for the contract dialog.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ContractDialogRewardChange(
    private val rewardState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps at most six digits, so "12,345,678" becomes "123456".
        rewardState.value = it.filter(Char::isDigit).take(6)
    }
}
