package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

internal class WantRoleUpdater(
    private val wantRole: MutableState<String>,
) : (String) -> Unit {
    /**
     * Setter callback that writes the selected role into the shared wantRole state.
     */
    override fun invoke(role: String) {
        wantRole.value = role
    }
}
