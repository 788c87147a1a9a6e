/*
 * Stores only the digits of each edit, at most seven, so "12a3.5" becomes "1235".
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class AmountInputFilter(
    private val amount: MutableState<String>,
) : (String) -> Unit { override fun invoke(it: String) {
    amount.value = it.filter { ch -> ch.isDigit() }.take(7)
} }
