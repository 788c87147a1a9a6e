/*
 * Close handler that sets the shared closing flag to true first, then runs the supplied close
 * callback.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class OnboardHintCardOnClose(private val onClose: () -> Unit, private val closingState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        closingState.value = true
        onClose()
    }
}
