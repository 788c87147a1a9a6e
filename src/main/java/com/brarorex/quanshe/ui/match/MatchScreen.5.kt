package com.brarorex.quanshe.ui.match

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.theme.Divider
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.TextSecondary
import com.brarorex.quanshe.ui.theme.ThemeState
import kotlin.math.roundToInt

// SwipeCard: a flippable, draggable card that reports likes and passes.
@Composable
private fun SwipeCard(
    card: MatchCard,
    enabled: Boolean,
    onLike: () -> Unit,
    onPass: () -> Unit,
) {
    // Keyed on nick so a new card starts centred and face up.
    var dragX by remember(card.nick) { mutableStateOf(0f) }
    var flipped by remember(card.nick) { mutableStateOf(false) }
    val rotation by animateFloatAsState(
        targetValue = if (flipped) 180f else 0f,
        animationSpec = tween(420),
        label = "card-flip",
    )

    // 浅色主题下卡片用白卡 + 软阴影，深色主题为深色卡 + 描边
    val light = ThemeState.isLight()
    val cardShape = RoundedCornerShape(if (light) 20.dp else 18.dp)
    val cardBase = Modifier
        .fillMaxSize()
        .offset { IntOffset(dragX.roundToInt(), 0) }
        .pointerInput(card.nick, enabled) {
            // Keyed on nick and enabled so the gesture restarts with the current flag instead of a
            // stale capture.
            detectDragGestures(
                onDragEnd = {
                    when {
                        // When disabled the card still follows the finger but always snaps back on
                        // release.
                        !enabled -> dragX = 0f
                        // Thresholds are in pixels; 170 commits, while the 40 hint below only
                        // previews.
                        dragX > 170f -> onLike()
                        dragX < -170f -> onPass()
                        else -> dragX = 0f
                    }
                },
                onDrag = { change, drag ->
                    change.consume()
                    dragX += drag.x
                },
            )
        }

    Box(modifier = cardBase) {
        // 翻牌：一个 Box 承载双面，按翻转角切换显示，横向翻动（绕 Y 轴）
        Box(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer {
                    rotationY = rotation
                    // Camera distance scales with card height to keep the flip's perspective mild;
                    // a 600 px card gets 3600.
                    cameraDistance = size.height * 6f
                }
                .clip(cardShape)
                .then(
                    if (light) Modifier
                        .shadow(12.dp, cardShape, clip = false, ambientColor = Color(0x0F000000), spotColor = Color(0x14000000))
                        .background(Color.White)
                    else Modifier
                        .background(SurfaceDark)
                        .border(1.dp, Divider, cardShape)
                ),
        ) {
            // At 90 degrees the card is edge-on, so swapping faces there hides the switch;
            // rotation is the animated value, so the swap happens mid-flip.
            if (rotation <= 90f) {
                CardFront(card = card, onFlip = { flipped = true })
            } else {
                // The back is counter-rotated 180 degrees so its content reads unmirrored once the
                // outer layer passes 90.
                Box(modifier = Modifier.graphicsLayer { rotationY = 180f }) {
                    CardBack(card = card, onFlip = { flipped = false })
                }
            }
        }
        if (dragX > 40f) DragHint("喜欢", IceBlue, Alignment.TopStart)
        else if (dragX < -40f) DragHint("跳过", TextSecondary, Alignment.TopEnd)
    }
}
