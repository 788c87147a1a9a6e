/*
 * Click handler that passes false to setMenu for the menu, then true to setShowInvite for the
 * invite flag, in that order.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainInviteOpen(
    private val menu: MutableState<Boolean>,
    private val showInvite: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setMenu(menu, false)
        setShowInvite(showInvite, true)
    }
}
