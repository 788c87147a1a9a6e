/*
 * Callback object that sets the shared reset-confirmation flag to true when invoked.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.runtime.MutableState

internal class OpenConfirmReset(private val confirmResetState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { confirmResetState.value = true }
}
