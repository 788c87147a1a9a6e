/*
 * Sets the shared showContractState flag to true; repeated calls leave it true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ContractsHallOpenContract(
    private val showContractState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showContractState.value = true
    }
}
