/*
 * A callback that sets the shared flag that shows the contracts view.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenContracts(
    private val showContracts: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showContracts.value = true
    }
}
