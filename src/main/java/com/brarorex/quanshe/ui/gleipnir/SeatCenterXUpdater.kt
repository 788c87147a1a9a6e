/*
 * Writes half a laid-out element's pixel width into shared state, giving its horizontal center in
 * local pixels.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

private class SeatCenterXUpdater(
    private val centerX: MutableState<Float>,
) : Function1<LayoutCoordinates, Unit> {

    override fun invoke(coordinates: LayoutCoordinates) {
        centerX.value = coordinates.size.width / 2f
    }
}
