/*
 * Emits one lazy-row item per seat and styles it by its distance from the row center. Each item's
 * visible layout entry, found by seat number, gives a 0..1 progress that drives scale, alpha,
 * downward offset and the big flag. Items not currently visible get progress 1.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import kotlin.math.abs

/**
 * Content of the star-rail seat row.
 */
private class SeatStarRailRowContent(
    private val seats: List<AsgardSeat>,
    private val state: LazyListState,
    private val itemW: Dp,
    private val onSeatClick: (AsgardSeat) -> Unit,
    private val centerX: MutableState<Float>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Keys come from seat.no, so seat numbers must be unique within the list, as lazy list
        // keys must be.
        lazyRow.items(
            count = seats.size,
            key = { index -> seats[index].no },
            contentType = { null },
        ) { index ->
            val seat = seats[index]
            val visibleItemInfo = state.layoutInfo.visibleItemsInfo.firstOrNull { it.key == seat.no }
            val cPx = centerX.value
            // centerX 在 onGloballyPositioned 完成之前是 0,做完整 guard。
            val progress = if (visibleItemInfo != null && cPx > 0f) {
                val itemCenter = visibleItemInfo.offset + visibleItemInfo.size / 2f
                // Example: an item center of 260 px with cPx 200 gives 60/200 = 0.3; items farther
                // than cPx from the center clamp to 1.
                abs(itemCenter - cPx) / cPx
            } else {
                1f
            }.coerceIn(0f, 1f)
            // At progress 0.3 this gives scale 1.076, alpha 0.775 and an offset of 2.7, and the
            // item is not centered, since only progress below 0.12 counts.
            val scale = 1.28f - 0.68f * progress
            val alphaValue = 1f - 0.75f * progress
            val yOffset = (30f * progress * progress)
            val centered = progress < 0.12f
            SeatOrbitItem(
                seat = seat,
                big = centered,
                modifier = Modifier
                    .width(itemW)
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        alpha = alphaValue
                        // vertical offset grows with progress², scaled to pixels
                        translationY = yOffset * density
                    }
                    .clickable { onSeatClick(seat) }
            )
        }
    }
}
