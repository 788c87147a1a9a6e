package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** New-channel admin view-toggle onClick: sets the view to "admin". */
class NewChannelAdminViewClick(private val view: MutableState<String>) : () -> Unit {
    /**
     * Overwrites the shared view state, so repeated taps change nothing.
     */
    override fun invoke() {
        view.value = "admin"
    }
}
