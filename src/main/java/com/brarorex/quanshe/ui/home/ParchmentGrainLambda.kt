/*
 * A single stateless object implements the DrawScope drawing function; every call works out its
 * spacing, stroke width and line ends from the current canvas size and density.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Draws a faint diagonal cross-hatch over the whole canvas.
private object ParchmentGrainLambda : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val spacing = with(canvas) { 7.dp.toPx() }
        val lineWidth = with(canvas) { 0.5.dp.toPx() }
        // Offsets run from minus the height to width plus height, covering every place where a
        // 45-degree line spanning the full height can cross the canvas; e.g. a 100×50 canvas at 7
        // px spacing gives -50, -43, … 146.
        var x = -canvas.size.height
        while (x < canvas.size.width + canvas.size.height) {
            canvas.drawLine(
                color = Color.White.copy(alpha = 0.022f),
                start = Offset(x, 0f),
                end = Offset(x + canvas.size.height, canvas.size.height),
                strokeWidth = lineWidth,
            )
            // The opposite diagonal from the same offset, drawn fainter.
            canvas.drawLine(
                color = Color.White.copy(alpha = 0.012f),
                start = Offset(x, canvas.size.height),
                end = Offset(x + canvas.size.height, 0f),
                strokeWidth = lineWidth,
            )
            x += spacing
        }
    }
}
