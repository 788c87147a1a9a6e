/*
 * Click handler that passes false to setMenu for the menu, then true to setShowTransfer, in that
 * order.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainTransferOpen(
    private val menu: MutableState<Boolean>,
    private val showTransfer: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setMenu(menu, false)
        setShowTransfer(showTransfer, true)
    }
}
