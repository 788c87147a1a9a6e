/*
 * Callback bound to one fixed reason; invoking it writes that reason into delReason through
 * setDelReason.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class SelectReasonAction(
    private val reason: String,
    private val delReason: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        setDelReason(delReason, reason)
    }
}
