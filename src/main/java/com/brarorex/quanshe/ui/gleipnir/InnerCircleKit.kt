package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

private val Obsidian = Color(0xFF121214)
private val Parchment = Color(0xFFE2E8F0)
private val ColdSilver = Color(0xFF9AA3B2)
private val AuroraGold = Color(0xFFC5A059)

@Composable
fun SeatStarRail(
    seats: List<AsgardSeat>,
    onSeatClick: (AsgardSeat) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(156.dp)) {
        val cardWidth = 92.dp
        // Half the leftover width on each side lets the first and last cards scroll to the exact
        // centre, where they get the full 1.08 scale.
        val sidePadding = (maxWidth - cardWidth) / 2
        var viewportCenterX by remember { mutableStateOf(0f) }

        // 四角数据线装饰层，位于 SeatCard LazyRow 底层，不遮挡座位卡 UI
        CornerDataLines(modifier = Modifier.fillMaxSize())

        LazyRow(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    viewportCenterX = it.size.width / 2f
                },
            contentPadding = PaddingValues(horizontal = sidePadding),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Seat indexes must be unique, because LazyRow rejects duplicate keys.
            itemsIndexed(seats, key = { _, it -> it.seatIndex }) { index, seat ->
                var itemCenterX by remember { mutableFloatStateOf(0f) }
                val cardModifier =
                    Modifier
                        .width(cardWidth)
                        .graphicsLayer {
                            val currentViewportCenterX = viewportCenterX
                            // Zero means a size or position has not been reported yet, so the
                            // first frame shows a dimmed, untransformed card instead of a
                            // transform built on a zero centre.
                            if (currentViewportCenterX == 0f || itemCenterX == 0f) {
                                alpha = 0.72f
                                return@graphicsLayer
                            }

                            val viewportCenter = currentViewportCenterX
                            val distance = itemCenterX - viewportCenter
                            // Distance is measured in half-viewport widths, so 1 means the card
                            // centre sits at the viewport edge. With a 400 px viewport (centre
                            // 200), a card centred at 300 gets 0.5: scale 0.87, alpha 0.69,
                            // rotationY 11.5°, translationX -12 px.
                            val normalizedDistance = (distance / currentViewportCenterX).coerceIn(-1.4f, 1.4f)
                            val absDistance = kotlin.math.abs(normalizedDistance)

                            scaleX = lerp(1.08f, 0.66f, absDistance.coerceAtMost(1f))
                            scaleY = lerp(1.08f, 0.66f, absDistance.coerceAtMost(1f))
                            alpha = lerp(1f, 0.38f, absDistance.coerceAtMost(1f))
                            rotationY =
                                if (normalizedDistance < 0f) {
                                    lerp(-18f, -5f, absDistance.coerceAtMost(1f))
                                } else {
                                    lerp(18f, 5f, absDistance.coerceAtMost(1f))
                                }
                            // Scaling by density keeps the perspective depth the same across
                            // screen densities.
                            cameraDistance = 12f * density
                            // Each card is pulled back toward the centre by 12% of its offset,
                            // which tightens the gaps left by the shrunken side cards.
                            translationX = distance * -0.12f
                        }
                        .onGloballyPositioned {
                            itemCenterX =
                                it.positionInParent().x + it.size.width / 2f
                        }
                AsgardSeatCard(
                    seat = seat,
                    icon = agentIcon(seat.agent.type),
                    isActive = false,
                    onClick = {
                        onSeatClick(seat)
                    },
                    modifier = cardModifier,
                )
            }
        }
    }
}
