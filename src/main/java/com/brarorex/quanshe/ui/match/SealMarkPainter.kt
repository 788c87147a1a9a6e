/*
 * Draws a gold emblem centred in the canvas: a diamond outline, a ring and a filled dot, each
 * sized from half the shorter side.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.ui.theme.Gold

private fun DrawScope.SealMarkPainter() {
    val cx = size.width / 2f
    val cy = size.height / 2f
    // Taking the shorter side keeps every shape inside a non-square canvas.
    val r = minOf(size.width, size.height) / 2f
    val stroke = 1.dp.toPx()
    val diag = Path().apply {
        val rr = r * 0.74f
        // These points lie at distance rr on each axis from the centre, so they form a diamond.
        moveTo(cx, cy - rr); lineTo(cx + rr, cy); lineTo(cx, cy + rr); lineTo(cx - rr, cy); close()
    }
    drawPath(diag, Gold.copy(alpha = 0.85f), style = Stroke(stroke, cap = StrokeCap.Round))
    drawCircle(Gold.copy(alpha = 0.7f), r * 0.34f, Offset(cx, cy), style = Stroke(stroke))
    drawCircle(Gold.copy(alpha = 0.9f), r * 0.12f, Offset(cx, cy))
}
