/*
 * Holds a single reason string and, on each call, stores it in delReason via setDelReason.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class SetDelReasonAction(
    private val reason: String,
    private val delReason: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        setDelReason(delReason, reason)
    }
}
