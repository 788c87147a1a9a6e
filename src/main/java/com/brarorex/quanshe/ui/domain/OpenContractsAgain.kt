/*
 * Does the same as OpenContracts: it sets the shared contracts flag to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenContractsAgain(
    private val showContracts: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showContracts.value = true
    }
}
