/*
 * Invokes the user-open callback with its bound peer key when called.
 */
package com.brarorex.quanshe.ui.messages

internal class OpenUserMenuAction(
    private val onOpenUser: (String) -> Unit,
    private val peerKey: String,
) : () -> Unit {
    override fun invoke() {
        onOpenUser(peerKey)
    }
}
