/*
 * Writes each edited account string unchanged into the shared mutable state.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class AccountInputChange(
    private val account: MutableState<String>,
) : (String) -> Unit { override fun invoke(it: String) {
    account.value = it
} }
