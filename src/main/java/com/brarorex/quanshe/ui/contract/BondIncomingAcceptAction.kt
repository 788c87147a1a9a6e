/*
 * Turns the two-way response callback into a no-argument handler that reports acceptance.
 */
package com.brarorex.quanshe.ui.contract

class BondIncomingAcceptAction(
    private val onRespond: (Boolean) -> Unit,
) : () -> Unit {
    override

    operator fun invoke() {
        onRespond(true)
    }
}
