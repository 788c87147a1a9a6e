package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/**
 * Drops dismiss requests made while busy; none are queued for later.
 */
internal class DismissGuard(
    private val onDismiss: () -> Unit,
    private val busy: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Ignore dismiss requests while a request is in flight
        if (!busy.value) onDismiss()
    }
}
