/*
 * Draws a chat bubble's background behind any composable content and clips and pads that content.
 * BubbleBox picks colors from the style and the mine flag, and starts a breathing animation only
 * for GLOW with effects on. It feeds the animation value, or 0 when there is no animation, into
 * drawBubble through drawBehind. drawBubble then paints one of five looks: a flat fill, a diagonal
 * gradient, a translucent outline, a pulsing outline, or a body with a speech tail.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.min

/**
 * 聊天气泡盒。负责背景（按 [style.shape]）+ 圆角裁切 + 内边距，再把 [content]
 * 套在包装器内。
 *
 * [BubbleShape.GLOW] 在 [effects] 关闭时为静态描边。
 */
@Composable
fun BubbleBox(
    style: BubbleStyle,
    mine: Boolean,
    modifier: Modifier = Modifier,
    effects: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    content: @Composable () -> Unit,
) {
    // GLOW 的呼吸动画只在 GLOW 形状且 effects 开启时跑；否则常量 0 → 静态描边。
    val breath = remember { Animatable(0f) }
    // Because the LaunchedEffect sits inside this branch, it leaves composition and is cancelled
    // when the condition turns false, and the draw call below then passes 0f.
    if (style.shape == BubbleShape.GLOW && effects) {
        LaunchedEffect(Unit) {
            breath.animateTo(
                1f,
                infiniteRepeatable(tween(1800, easing = LinearEasing), RepeatMode.Reverse)
            )
        }
    }
    val colors = style.colors(mine)
    // breath.value is read inside drawBehind, so each animation frame only redraws the background.
    // Because clip comes after drawBehind, it trims the content but not the background.
    Box(
        modifier = modifier
            .drawBehind { drawBubble(style, mine, colors, if (style.shape == BubbleShape.GLOW && effects) breath.value else 0f) }
            .clip(RoundedCornerShape(style.corner))
            .padding(contentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}

private fun DrawScope.drawBubble(style: BubbleStyle, mine: Boolean, colors: List<Color>, breath: Float) {
    val w = size.width
    val h = size.height
    // A zero-sized layout draws nothing.
    if (w <= 0f || h <= 0f) return
    // The radius is capped at half the shorter side. For example, a 32px corner on a 200x40 bubble
    // gives r = min(32, 20) = 20.
    val r = min(style.corner.toPx(), min(w, h) / 2f)
    // The last color is the solid color for every shape except GRADIENT, which spreads all colors
    // from the top-left corner to the bottom-right.
    val lightEnd = colors.last()
    when (style.shape) {
        BubbleShape.ROUNDED -> drawRoundRect(lightEnd, cornerRadius = CornerRadius(r, r))
        BubbleShape.GRADIENT -> drawRoundRect(
            Brush.linearGradient(colors, Offset(0f, 0f), Offset(w, h)),
            cornerRadius = CornerRadius(r, r),
        )
        BubbleShape.OUTLINE -> {
            drawRoundRect(lightEnd.copy(alpha = 0.2f), cornerRadius = CornerRadius(r, r))
            drawRoundRect(
                lightEnd.copy(alpha = 0.8f),
                cornerRadius = CornerRadius(r, r),
                style = Stroke(width = style.stroke.toPx()),
            )
        }
        BubbleShape.GLOW -> {
            drawRoundRect(lightEnd.copy(alpha = 0.16f), cornerRadius = CornerRadius(r, r))
            // The stroke alpha moves from 0.30 at breath 0 to 0.85 at breath 1, and stays at 0.30
            // when static.
            drawRoundRect(
                lightEnd.copy(alpha = 0.30f + 0.55f * breath),
                cornerRadius = CornerRadius(r, r),
                style = Stroke(width = style.stroke.toPx()),
            )
        }
        BubbleShape.TAIL -> {
            val tip = 9.dp.toPx()           // 尖端伸出宽度
            val baseH = 6.dp.toPx()         // 尖端离底缘的高度
            // The body is narrowed by tip on the tail's side. With w=200 and tip=18, mine gives a
            // body from 0 to 182, with the tail reaching x=200.
            val left = if (mine) 0f else tip
            val right = if (mine) w - tip else w
            val path = Path().apply {
                addRoundRect(RoundRect(Rect(left, 0f, right, h), r, r))
                if (mine) {
                    // The triangle starts 1px inside the body edge, so it overlaps the body rather
                    // than touching its edge.
                    moveTo(right - 1f, h - baseH); lineTo(w, h); lineTo(right - 1f, h)
                } else {
                    moveTo(left + 1f, h - baseH); lineTo(0f, h); lineTo(left + 1f, h)
                }
                close()
            }
            drawPath(path, lightEnd)
        }
        else -> Unit // 不画背景
    }
}
