/*
 * Adapts onOpenDm to a no-argument callback that always passes the captured anon.
 */
package com.brarorex.quanshe.ui.home

// 打开私信会话
internal class OpenDm(private val onOpenDm: (String) -> Unit, private val anon: String) : () -> Unit {
    public override operator fun invoke() = onOpenDm(anon)
}
