package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** Invite-dialog guest role-toggle onClick: sets the role to "guest". */
class InviteGuestRoleClick(private val role: MutableState<String>) : () -> Unit {
    /**
     * Overwrites the shared role state, so repeated taps change nothing.
     */
    override fun invoke() {
        role.value = "guest"
    }
}
