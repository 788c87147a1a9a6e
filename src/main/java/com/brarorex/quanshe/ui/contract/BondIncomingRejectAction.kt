/*
 * Turns the same response callback into a no-argument handler that reports rejection by passing
 * false.
 */
package com.brarorex.quanshe.ui.contract

class BondIncomingRejectAction(
    private val onRespond: (Boolean) -> Unit,
) : () -> Unit {
    override

    operator fun invoke() {
        onRespond(false)
    }
}
