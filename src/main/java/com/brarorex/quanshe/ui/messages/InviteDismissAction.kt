/*
 * Closes the invite dialog on dismiss only when no invite request is in flight.
 */
package com.brarorex.quanshe.ui.messages

internal class InviteDismissAction(
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val showInvite: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!busy.value) showInvite.value = false
    }
}
