/*
 * Click handler for one bubble option that sends the choice through requestPick, passing the
 * style's tier and a Bubble gate target.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import androidx.compose.runtime.MutableState

internal class BubbleClickAction(
    private val s: BubbleStyle,
    private val ctx: Context,
    private val isMemberDelegate: MutableState<Boolean>,
    private val gateDelegate: MutableState<DecorGate?>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        val ctx: Context = this.ctx
        val isMemberDelegate: MutableState<Boolean> = this.isMemberDelegate
        val gateDelegate: MutableState<DecorGate?> = this.gateDelegate
        val s: BubbleStyle = this.s
        // The pick is handed over as an unrun PickBubbleAction, so the bubble id is stored only if
        // requestPick invokes it.
        requestPick( ctx, isMemberDelegate, gateDelegate, s.tier, GateTarget.Bubble(s), PickBubbleAction(this.s))
    }
}
