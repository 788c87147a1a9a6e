package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** Invite-dialog core role-toggle onClick: sets the role to "core". */
class InviteCoreRoleClick(private val role: MutableState<String>) : () -> Unit {
    /**
     * Overwrites the shared role state, so repeated taps change nothing.
     */
    override fun invoke() {
        role.value = "core"
    }
}
