/*
 * Passes the captured chat background style's id to DecorStore.pickBackground when invoked.
 */
package com.brarorex.quanshe.ui.decor

internal class PickChatBgAction(private val s: ChatBgStyle) : Function0<kotlin.Unit> {
    override fun invoke() {
        DecorStore.pickBackground(this.s.id)
    }
}
