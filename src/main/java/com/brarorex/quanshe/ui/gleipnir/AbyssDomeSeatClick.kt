/*
 * Binds one seat to a handler so a no-argument click passes it on.
 */
package com.brarorex.quanshe.ui.gleipnir

/**
 * 穹隆阵内席位的点击动作：以对应席位调用 [onSeatClick]。
 */
internal class AbyssDomeSeatClick(
    private val onSeatClick: (AsgardSeat) -> Unit,
    private val seat: AsgardSeat,
) : () -> Unit {
    override fun invoke() {
        onSeatClick(seat)
    }
}
