/*
 * Stores the captured bubble style's id through DecorStore.pickBubble when invoked.
 */
package com.brarorex.quanshe.ui.decor

internal class PickBubbleAction(private val s: BubbleStyle) : Function0<kotlin.Unit> {
    override fun invoke() {
        DecorStore.pickBubble(this.s.id)
    }
}
