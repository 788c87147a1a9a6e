/*
 * Callback bound to one peer at construction; each invoke passes that same peer to onOpenUser.
 */
package com.brarorex.quanshe.ui.messages

// 打开对方用户页：调用 onOpenUser(peer)。
internal class ThreadViewOpenUser(
    private val onOpenUser: (String) -> Unit,
    private val peer: String
) : () -> Unit {
    override fun invoke() { onOpenUser.invoke(peer) }
}
