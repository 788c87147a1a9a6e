/*
 * Paints the chat area's background behind its content with drawBehind, choosing the drawing path
 * from the style's kind. CUSTOM decodes an image file, scales it to cover the area, centres it and
 * darkens it with a scrim. The other kinds fill the first colour of the paint's gradient, add a
 * pattern, then apply the scrim. The decoded bitmap is remembered per customPath, so
 * recompositions reuse it until the path changes. A blank path or a failed decode falls back to a
 * solid fill.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// ── 聊天背景渲染 ───────────────────────
//
// Modifier.chatBackground 以 drawBehind 铺背景，按 kind 绘制底色 / 渐变 / 几何纹理。
//
// 自定义 CUSTOM 背景：读一张图铺底 · 缩放至填满+居中裁切，再叠一层深墨压暗。
// bitmap 以 remember 按文件路径缓存。

/** 聊天区铺背景（取偏好中的背景档位）。*/
@Composable
fun Modifier.chatBackground(prefs: DecorationPrefs): Modifier =
    chatBackground(prefs.bgStyle())

/** 按背景档位铺背景；CUSTOM 读自定义图，无图时以单色兜底。*/
@Composable
fun Modifier.chatBackground(style: ChatBgStyle): Modifier {
    val c = style.colors()
    if (style.kind == BgKind.CUSTOM) {
        val ctx = LocalContext.current
        // Keyed on the path alone, so decoding runs in composition on first use and again only
        // when customPath changes.
        val bmp = remember(style.customPath) {
            if (style.customPath.isBlank()) null
            else DecorStore.decodeCustomBg(style.customPath)?.asImageBitmap()
        }
        return if (bmp == null) drawBehind { drawRect(c.first()) } // 无图 → 单色兜底
        else drawBehind { drawCustomBg(bmp, style.scrim) }
    }
    return drawBehind { drawChatBackground(style, c) }
}

/** 自定义背景图：填满裁切居中 + 深墨压暗（scrim 0..1）。*/
private fun DrawScope.drawCustomBg(bmp: ImageBitmap, scrim: Float) {
    val w = size.width
    val h = size.height
    // A zero-sized canvas or empty bitmap draws nothing, which also keeps the scale division below
    // from dividing by zero.
    if (w <= 0f || h <= 0f || bmp.width <= 0 || bmp.height <= 0) return
    // The larger ratio makes the image cover both axes, e.g. a 1080x1920 area with a 1000x1000
    // bitmap gives s = 1.92, 1920x1920, offset (-420, 0).
    val s = maxOf(w / bmp.width, h / bmp.height)   // 填满 · 余量居中裁切
    val dw = bmp.width * s
    val dh = bmp.height * s
    drawImage(
        bmp,
        dstOffset = IntOffset(((w - dw) / 2f).roundToInt(), ((h - dh) / 2f).roundToInt()),
        dstSize = IntSize(dw.roundToInt(), dh.roundToInt()),
    )
    if (scrim > 0f) drawRect(DECOR_INK_DEEP.copy(alpha = scrim))
}

/** 各类背景 — 底色/渐变 + 几何纹理 + 压暗。*/
private fun DrawScope.drawChatBackground(style: ChatBgStyle, c: List<Color>) {
    val w = size.width
    val h = size.height
    if (w <= 0f || h <= 0f) return
    val first = c.first()
    val last = c.last()
    when (style.kind) {
        BgKind.SOLID -> drawRect(first)
        // Only the last colour is used here, fading from deep ink at the top to it at the bottom.
        BgKind.GRADIENT -> drawRect(
            brush = Brush.verticalGradient(listOf(DECOR_INK_DEEP, last), 0f, h),
        )
        BgKind.GRID -> {                                           // 极淡网格
            drawRect(first)
            val step = 26.dp.toPx()
            val line = Color.White.copy(alpha = 0.05f)
            var x = 0f
            while (x <= w) { drawLine(line, Offset(x, 0f), Offset(x, h), strokeWidth = 1f); x += step }
            var y = 0f
            while (y <= h) { drawLine(line, Offset(0f, y), Offset(w, y), strokeWidth = 1f); y += step }
        }
        BgKind.NOISE -> {                                          // 散落微光颗粒
            drawRect(first)
            var seed = 20261018L                                   // 固定种子 · 每次重绘颗粒不变
            // The seed resets on every draw call, so the 360 dots land in the same places each
            // frame; each value is a fraction below 1 of width or height.
            fun rnd(): Float { seed = (seed * 1103515245L + 12345L) % 2147483647L; return seed / 2147483647f }
            val dot = Color.White.copy(alpha = 0.055f)
            repeat(360) {
                drawCircle(dot, radius = 1f, center = Offset(rnd() * w, rnd() * h))
            }
        }
        BgKind.DAMASK -> {                                         // 交叉斜纹
            drawRect(first)
            val step = 24.dp.toPx()
            val line = last.copy(alpha = 0.16f)
            // (w + h) / 2 is at least half the diagonal, so lines spanning ±diag around the centre
            // still cover the canvas after a 45° rotation.
            val diag = (w + h) / 2f
            listOf(45f, -45f).forEach { deg ->
                rotate(deg, pivot = center) {
                    var t = center.x - diag
                    while (t <= center.x + diag) { drawLine(line, Offset(t, center.y - diag), Offset(t, center.y + diag), strokeWidth = 1f); t += step }
                }
            }
        }
        BgKind.CUSTOM -> drawRect(first)
    }
    // The scrim goes over every pattern; 0 leaves the colours untouched.
    if (style.scrim > 0f) drawRect(DECOR_INK_DEEP.copy(alpha = style.scrim))
}
