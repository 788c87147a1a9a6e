package com.brarorex.quanshe.ui.media

import androidx.compose.runtime.MutableState

// Passes the current URL to onDone, then closes the dialog.
class ConfirmAndDismiss(
    private val onDone: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val urlState: MutableState<String>,
) : () -> Unit {
    /**
     * Sends the current URL to onDone, then closes the dialog.
     */
    override fun invoke() {
        val u = urlState.value
        // Runs before onDismiss, so the URL is handed over before the dialog closes.
        onDone(u)
        onDismiss()
    }
}
