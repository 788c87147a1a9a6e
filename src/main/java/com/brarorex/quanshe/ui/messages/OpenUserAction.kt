/*
 * Passes the bound peer key to the user-open callback when invoked.
 */
package com.brarorex.quanshe.ui.messages

internal class OpenUserAction(
    private val onOpenUser: (String) -> Unit,
    private val peerKey: String,
) : () -> Unit {
    override fun invoke() {
        onOpenUser(peerKey)
    }
}
