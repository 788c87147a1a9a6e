/*
 * Writes a laid-out element's full pixel width into shared state each time it is invoked.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

private class UnitPxWidthUpdater(
    private val unitPx: MutableState<Float>,
) : Function1<LayoutCoordinates, Unit> {

    override fun invoke(coordinates: LayoutCoordinates) {
        unitPx.value = coordinates.size.width.toFloat()
    }
}
