/*
 * Default seat callback that ignores the clicked seat.
 */
package com.brarorex.quanshe.ui.gleipnir

/** 默认的席位点击回调：不做任何事。 */
internal object AbyssDomeNoOpSeat : (AsgardSeat) -> Unit {
    override fun invoke(seat: AsgardSeat) {}
}
