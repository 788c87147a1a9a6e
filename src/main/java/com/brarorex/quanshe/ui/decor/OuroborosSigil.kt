/*
 * Draws a slowly rotating ring emblem: one infinite transition drives an angle, and every shape in
 * the withTransform block turns with it. Ring and glow radii scale from the canvas half-size,
 * while stroke widths and head details stay in fixed dp. Shapes paint back to front, glow first
 * and eye highlight last.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Gold as gold

/**
 * 衔尾蛇封印：外圈 40 格符文环 + 慢速旋转 + 辉光 + 内圈 + 顶端宝石 + 金/金刚砂配色。
 */
@Composable
fun OuroborosSigil(modifier: Modifier = Modifier, size: Dp = 170.dp) {
    val transition = rememberInfiniteTransition(label = "ouro")
    // Linear easing over 24000 ms gives a constant 15 degrees per second, and the jump from 360
    // back to 0 looks the same as 0.
    val angle by transition.animateFloat(
        0f, 360f,
        animationSpec = infiniteRepeatable(tween(24000, easing = LinearEasing)),
        label = "ouroAngle",
    )
    Canvas(modifier = modifier.size(size)) {
        // Half the shorter side; at the default 170 dp this is 85 dp, making r about 56 dp.
        val stroke = this.size.minDimension / 2
        val r = stroke * 0.66f
        val cx = this.size.width / 2
        val cy = this.size.height / 2
        val corundum = Color(0xFF0A0A0C)
        val teeth = 40
        withTransform({ rotate(angle, pivot = Offset(cx, cy)) }) {
            // 底层辉光（两段，柔，整体环发光）
            drawCircle(gold.copy(alpha = 0.045f), radius = r * 1.42f, center = Offset(cx, cy))
            // Glow radii of about 80 and 70 dp at default stay within the 85 dp half-size, so the
            // glow fits the canvas.
            drawCircle(gold.copy(alpha = 0.07f), radius = r * 1.24f, center = Offset(cx, cy))
            // 外圈：40 格符文（亮/暗交替）
            val step = 360f / teeth
            // Each of the 40 segments spans 9 degrees: a 5.22 degree arc and a 3.78 degree gap,
            // with angle 0 at the 3 o'clock position.
            repeat(teeth) { i ->
                val col = if (i % 2 == 0) gold.copy(alpha = 0.92f) else gold.copy(alpha = 0.5f)
                drawArc(
                    color = col, startAngle = i * step, sweepAngle = step * 0.58f, useCenter = false,
                    topLeft = Offset(cx - r, cy - r), size = Size(r * 2, r * 2),
                    style = Stroke(width = 2.4.dp.toPx(), cap = StrokeCap.Round),
                )
            }
            drawCircle(gold.copy(alpha = 0.95f), radius = r, center = Offset(cx, cy),
                style = Stroke(width = 1.2.dp.toPx()))
            // 内圈（双环）
            drawCircle(gold.copy(alpha = 0.28f), radius = r * 0.9f, center = Offset(cx, cy),
                style = Stroke(width = 1.dp.toPx()))
            // 顶端：咬尾宝石（刚砂）
            val gemY = cy - r
            drawCircle(corundum, radius = 6.dp.toPx(), center = Offset(cx, gemY))
            // 蛇头（金，菱形）
            val head = Path().apply {
                // The diamond sits relative to the gem: top 13 dp up, sides 8.5 dp out and 1 dp
                // up, bottom 8 dp down; drawn after the gem, it covers the gem's centre.
                moveTo(cx, gemY - 13.dp.toPx()); lineTo(cx + 8.5.dp.toPx(), gemY - 1.dp.toPx())
                lineTo(cx, gemY + 8.dp.toPx()); lineTo(cx - 8.5.dp.toPx(), gemY - 1.dp.toPx()); close()
            }
            drawPath(head, gold.copy(alpha = 0.95f))
            drawPath(head, corundum.copy(alpha = 0.35f), style = Stroke(width = 1.dp.toPx()))
            // 宝石眼 + 湿润反光点
            drawCircle(corundum, radius = 1.6.dp.toPx(), center = Offset(cx + 3.2.dp.toPx(), gemY - 3.5.dp.toPx()))
            // The highlight runs from 7 to 12 dp right of centre, past the diamond's 8.5 dp side
            // vertex.
            drawLine(gold.copy(alpha = 0.8f),
                start = Offset(cx + 7.dp.toPx(), gemY + 1.dp.toPx()),
                end = Offset(cx + 12.dp.toPx(), gemY + 5.dp.toPx()), strokeWidth = 1.dp.toPx())
        }
    }
}
