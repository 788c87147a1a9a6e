/*
 * Seat click handler that ignores the seat it receives and does nothing.
 */
package com.brarorex.quanshe.ui.gleipnir

private object SeatStarRailDefaultClick : Function1<AsgardSeat, Unit> {

    override fun invoke(seat: AsgardSeat) {}
}
