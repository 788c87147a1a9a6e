/*
 * Click handler that gives setMenu false for the menu, then gives setShowNewChannel true for the
 * new-channel flag.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainNewChannelOpen(
    private val menu: MutableState<Boolean>,
    private val showNewChannel: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setMenu(menu, false)
        setShowNewChannel(showNewChannel, true)
    }
}
