/*
 * Click handler object whose invocation sets the shared showInvite state to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ShowInviteOnClick(
    private val showInvite: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showInvite.value = true
    }
}
