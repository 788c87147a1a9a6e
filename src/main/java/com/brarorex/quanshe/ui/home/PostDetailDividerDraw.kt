/*
 * Draws a vertical line in the Divider colour, 2 dp thick, from the top to the bottom of the draw
 * area and 6 dp from its left edge, with dp converted to pixels by the scope's density.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.ui.theme.Divider

internal object PostDetailDividerDraw : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            drawLine(
                Divider,
                Offset(6.dp.toPx(), 0f),
                Offset(6.dp.toPx(), size.height),
                strokeWidth = 2.dp.toPx(),
            )
        }
    }
}
