/*
 * Cleans hours input for the contract dialog.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ContractDialogHoursChange(
    private val hoursState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps at most three digits, so "1a2345" becomes "123".
        hoursState.value = it.filter(Char::isDigit).take(3)
    }
}
