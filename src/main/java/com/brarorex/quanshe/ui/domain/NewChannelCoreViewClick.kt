package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** New-channel core view-toggle onClick: sets the view to "core". */
class NewChannelCoreViewClick(private val view: MutableState<String>) : () -> Unit {
    /**
     * Overwrites the shared view state, so repeated taps change nothing.
     */
    override fun invoke() {
        view.value = "core"
    }
}
