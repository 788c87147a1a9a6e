/*
 * Draws two mirrored thin gold polylines near the top corners, each ending in a small dot at its
 * inner end. Every point is a fraction of the canvas size, so the shapes scale with it.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarorex.quanshe.ui.theme.Gold as gold

/** 角落极细金色折线（左右对称，末段较亮，终点画一小圆点）。 */
internal object CornerDataLinesDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val w = canvas.size.width
        val h = canvas.size.height
        val c30 = gold.copy(alpha = 0.3f)
        val c10 = gold.copy(alpha = 0.1f)
        val leftPts =
            listOf(
                Offset(0f, h * 0.16f),
                Offset(w * 0.05f, h * 0.10f),
                Offset(w * 0.09f, h * 0.20f),
                Offset(w * 0.13f, h * 0.13f),
                Offset(w * 0.16f, h * 0.16f),
            )
        // Five points make four segments. Only the last one (i = 3) gets the brighter 0.3 alpha,
        // and the others use 0.1.
        for (i in 0 until leftPts.size - 1) {
            val a = leftPts[i]
            val b = leftPts[i + 1]
            val color = if (i == leftPts.size - 2) c30 else c10
            canvas.drawLine(color = color, start = a, end = b, strokeWidth = 0.8f)
        }
        // The dot sits on the last point, the inner end at (0.16w, 0.16h).
        canvas.drawCircle(color = c30, radius = 1.6f, center = leftPts.last())

        // Each x here is w minus the matching left x. For w = 1000, 50 becomes 950, so this line
        // mirrors the left one about the vertical centre.
        val right =
            listOf(
                Offset(w, h * 0.16f),
                Offset(w * 0.95f, h * 0.10f),
                Offset(w * 0.91f, h * 0.20f),
                Offset(w * 0.87f, h * 0.13f),
                Offset(w * 0.84f, h * 0.16f),
            )
        for (i in 0 until right.size - 1) {
            val a = right[i]
            val b = right[i + 1]
            val color = if (i == right.size - 2) c30 else c10
            canvas.drawLine(color = color, start = a, end = b, strokeWidth = 0.8f)
        }
        canvas.drawCircle(color = c30, radius = 1.6f, center = right.last())
    }
}
