/*
 * Forwards a click to the open callback with the bound peer.
 */
package com.brarorex.quanshe.ui.messages

internal class OpenPeerAction(
    private val onOpen: (String) -> Unit,
    private val peer: String,
) : () -> Unit {
    override fun invoke() {
        onOpen(peer)
    }
}
