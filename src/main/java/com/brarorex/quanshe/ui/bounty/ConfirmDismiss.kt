package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

/** Closes the confirm dialog without running an action. */
private class ConfirmDismiss(private val confirmState: MutableState<ConfirmKind?>) : () -> Unit {

    /**
     * Clearing the confirm kind closes the dialog without any repository call.
     */
    override fun invoke() = setConfirm(confirmState, null)
}
