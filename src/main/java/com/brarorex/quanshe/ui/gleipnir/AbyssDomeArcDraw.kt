/*
 * Draws a dashed gold upper half-circle and a fainter solid arc just inside it, both around the
 * same centre, as a draw callback. The constructor order is cx, rPx, cy, not x, y, radius.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.brarorex.quanshe.ui.theme.Gold as gold

/** 穹隆虚线同心弧：以 ([cx], [cy]) 为圆心、[rPx] 为半径绘制上半弧。 */
internal class AbyssDomeArcDraw(
    private val cx: Float,
    private val rPx: Float,
    private val cy: Float,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // The arc starts at 180° (left edge) and sweeps 180° clockwise through the top, so only
        // the upper half shows. Its bounds are the circle's square: cx=200, cy=300, rPx=100 gives
        // topLeft (100,200), size 200.
        canvas.drawArc(
            color = gold.copy(alpha = 0.45f),
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(cx - rPx, cy - rPx),
            size = Size(rPx * 2, rPx * 2),
            style = Stroke(
                width = 1.2f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(7f, 11f), 0f),
            ),
        )
        // The same example at 0.9 radius gives topLeft (110,210), size 180.
        canvas.drawArc(
            color = gold.copy(alpha = 0.1f),
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(cx - rPx * 0.9f, cy - rPx * 0.9f),
            size = Size(rPx * 1.8f, rPx * 1.8f),
            style = Stroke(width = 0.6f),
        )
    }
}
