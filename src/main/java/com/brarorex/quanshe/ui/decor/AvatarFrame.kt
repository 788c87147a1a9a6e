/*
 * Decorates a circular avatar with a ring frame and an optional animated glow, sweeping highlight
 * and twinkling sparks. avatarFrame runs two looping Animatables, spin and twinkle. Its draw pass
 * paints the style's preset drawable if one is found, then the wrapped content, then
 * drawAvatarFrame on top. When a preset image exists, the gradient ring and its DOUBLE and NOTCH
 * extras are skipped, and FramedAvatar shrinks the photo to fit inside the image. FramedAvatar
 * places this modifier before the circular clip and shows either the loaded model or the first
 * letter of a fallback text.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import kotlin.collections.first
import kotlin.collections.last
import kotlin.math.cos
import kotlin.math.sin

/**
 * 头像框：在内容外围绘制渐变描边圆环，以及光晕、流光、星点效果。
 * 使用时放在 clip 之前，使描边落在头像裁剪层之外。
 */
@Composable
fun Modifier.avatarFrame(style: AvatarFrameStyle, effects: Boolean = true): Modifier {
    // Only the first and last of these colours are used on their own, as the bright and deep
    // tones; the whole list feeds the ring gradient.
    val colors = style.ringColors()
    // 预设框图按 resName 查找 drawable；resName 为 null 或找不到资源时不绘制框图。
    val resId = frameResId(style)
    val frameImage = if (resId != 0) painterResource(resId) else null
    // Both Animatables are only read inside the draw lambda, so each frame of animation redraws
    // the avatar without recomposing it.
    val spin = remember { Animatable(0f) }
    if (style.sweep && effects) {
        LaunchedEffect(Unit) {
            // A linear 0→1 run that restarts every 3000 ms, which drawAvatarFrame turns into one
            // full turn of the highlight per cycle at constant speed.
            spin.animateTo(1f, infiniteRepeatable(tween(3000, easing = LinearEasing)))
        }
    }
    val twinkle = remember { Animatable(0f) }
    if (style.spark && effects) {
        LaunchedEffect(Unit) {
            // Reverse mode makes the value go 0→1→0, taking 1400 ms each way, so the sparks fade
            // in and out instead of jumping back to dim.
            twinkle.animateTo(
                1f,
                infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse),
            )
        }
    }
    // drawWithContent：先按尺寸绘制预设框图，再绘制原内容（含头像图片），最后把描边叠在最上层。
    return drawWithContent {
        frameImage?.let { painter -> with(painter) { draw(size) } }
        drawContent()
        // With effects off, both phases are passed as 0, so the sweep arc and sparks stay still.
        drawAvatarFrame(
            style,
            colors,
            if (style.sweep && effects) spin.value else 0f,
            if (style.spark && effects) twinkle.value else 0f,
            framed = frameImage != null,
        )
    }
}

/**
 * The drawable of the style's preset frame image. getIdentifier returns 0 for an unknown name, so
 * 0 means there is no frame image, as it does for a style without resName.
 */
@Composable
private fun frameResId(style: AvatarFrameStyle): Int {
    val context = LocalContext.current
    return remember(style.resName) {
        style.resName?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
    }
}

private fun DrawScope.drawAvatarFrame(
    style: AvatarFrameStyle,
    colors: List<Color>,
    sweep: Float,
    spark: Float = 0f,
    framed: Boolean,
) {
    // Radii come from the shorter side, so a non-square box still gets a round ring; a box 2 px or
    // smaller draws nothing.
    val maxR = size.minDimension / 2f
    if (maxR <= 1f) return
    val c = Offset(size.width / 2f, size.height / 2f)
    val ringWidth = style.width.toPx()
    // Example: 100 px box, gap 2 px, width 4 px gives maxR 50, outer 48 and radius 46, so the
    // stroke spans 44 to 48.
    val outer = maxR - style.gap.toPx()              // 扣除间隙后的描边外沿半径
    val radius = (outer - ringWidth / 2f).coerceAtLeast(1f) // 描边中线
    val bright = colors.first()
    val deep = colors.last()

    // 外圈柔光晕
    if (style.glowAlpha > 0f) {
        // The glow is 3.2 ring widths wide but shares the ring's outer edge; with width 4 it is
        // 12.8 wide at radius 41.6, spanning 35.2 to 48.
        val glowW = ringWidth * 3.2f
        val glowR = (outer - glowW / 2f).coerceAtLeast(1f)
        drawCircle(
            color = bright.copy(alpha = style.glowAlpha * 0.55f),
            radius = glowR,
            center = c,
            style = Stroke(width = glowW),
        )
    }

    // 有预设框图时只画光晕 + 流光 + 星点；无框图时才画渐变描边。
    if (!framed) {
        // 主描边：>=2 色斜向线性渐变，单色平涂
        drawCircle(
            brush = if (colors.size >= 2)
                Brush.linearGradient(colors, start = Offset(c.x - radius, c.y - radius), end = Offset(c.x + radius, c.y + radius))
            else
                Brush.radialGradient(listOf(bright, bright), center = c, radius = radius),
            radius = radius,
            center = c,
            style = Stroke(width = ringWidth),
        )

        when (style.shape) {
            FrameShape.DOUBLE -> {
                // The inner ring sits 1.9 widths inside the main centre line; 46 and 4 give r2
                // 38.4 with a 1.28 px stroke, and it is skipped when r2 is 2 or less.
                val r2 = radius - ringWidth * 1.9f
                if (r2 > 2f) drawCircle(
                    color = deep.copy(alpha = 0.45f),
                    radius = r2,
                    center = c,
                    style = Stroke(width = (ringWidth * 0.32f).coerceAtLeast(0.6f)),
                )
            }
            // Each dot is drawn at the top of the ring and rotated into place; notch 4 puts dots
            // at 0°, 90°, 180° and 270°.
            FrameShape.NOTCH -> if (style.notch > 0) {
                val dot = (ringWidth * 0.45f).coerceAtLeast(1f)
                repeat(style.notch) { i ->
                    val angle = 360f * i / style.notch
                    rotate(angle, pivot = c) {
                        drawCircle(color = bright, radius = dot, center = Offset(c.x, c.y - radius))
                    }
                }
            }
            else -> Unit
        }
    }

    // 流光：一段亮弧绕圈流动
    if (style.sweep) {
        // A 64° arc on the ring's centre line, turned by the sweep phase, so sweep 0.25 moves it a
        // quarter turn.
        rotate(360f * sweep, pivot = c) {
            drawArc(
                brush = Brush.sweepGradient(
                    listOf(Color.Transparent, Color.White.copy(alpha = 0.5f), Color.Transparent),
                    center = c,
                ),
                startAngle = 0f,
                sweepAngle = 64f,
                useCenter = false,
                topLeft = Offset(c.x - radius, c.y - radius),
                size = Size(radius * 2f, radius * 2f),
                alpha = 0.55f,
                style = Stroke(width = ringWidth),
            )
        }
    }

    // 星点：沿环闪烁
    if (style.spark) {
        // Maps twinkle 0..1 to brightness 0.35..1, so the sparks never fully vanish.
        val pulse = (0.35f + 0.65f * spark).coerceIn(0f, 1f)
        val tint = style.sparkColor
        val count = 16
        for (i in 0 until count) {
            // Sixteen sparks, 22.5° apart, starting at 3 o'clock and running clockwise on screen;
            // while the sweep runs they drift by up to 0.15π radians (27°).
            val a = (2 * Math.PI * i / count) + sweep * Math.PI * 0.15
            val sx = c.x + (radius * cos(a)).toFloat()
            val sy = c.y + (radius * sin(a)).toFloat()
            // Each spark is a faint halo 1.8 ring widths in radius under a bright core of 0.38
            // widths, at least 1.2 px.
            drawCircle(color = tint.copy(alpha = 0.22f * pulse), radius = ringWidth * 1.8f, center = Offset(sx, sy))
            drawCircle(color = tint.copy(alpha = pulse), radius = (ringWidth * 0.38f).coerceAtLeast(1.2f), center = Offset(sx, sy))
        }
    }
}

// 有预设框图时头像图片占容器的比例，使头像落在框图的透明圆心内。
const val FRAME_PNG_INNER = 0.54f

@Composable
fun FramedAvatar(
    style: AvatarFrameStyle,
    model: Any?,
    modifier: Modifier = Modifier,
    fallbackText: String = "G",
    effects: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // The same lookup avatarFrame performs, used here only to decide how much room the photo gets.
    val hasFrame = frameResId(style) != 0
    // avatarFrame comes before clip, so the frame image and ring draw outside the circular crop,
    // while the dark background and click area come after the clip.
    Box(
        modifier = modifier
            .avatarFrame(style, effects)
            .clip(CircleShape)
            .background(surfaceDarker)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        if (model != null) {
            // With a preset frame the photo fills 54% of the box, so it sits in the frame's clear
            // middle; otherwise it fills the whole circle, cropped to cover.
            AsyncImage(
                model = model,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(
                    if (hasFrame) FRAME_PNG_INNER else 1f,
                ),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Shows only the first character of fallbackText, so an empty string shows nothing.
            Text(
                text = fallbackText.take(1),
                color = iceBlue,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
