/*
 * Stores a route string and gives a no-argument handler that passes that route to onOpen each time
 * it is invoked.
 */
package com.brarorex.quanshe.ui.contract

class BountyEntryOpenAction(
    private val onOpen: (String) -> Unit,
    private val route: String,
) : () -> Unit {
    override

    operator fun invoke() {
        onOpen(route)
    }
}
