/*
 * Draws a faint gold X from two 1dp diagonal lines centred at half the drawing area's smaller
 * side.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Gold as gold

/**
 * 背景两道交叉金线：左上到右下、右上到左下。
 * 在 drawScope 上画两条 1dp 线段，颜色 gold @ 32%。
 */
internal object GoldCrossDrawer : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: androidx.compose.ui.graphics.drawscope.DrawScope) {
        val cs = drawScope
        val w = cs.size.minDimension
        // Both lines cross at (r, r), which is the true centre only when the area is square.
        val r = w / 2f
        // Each end sits 0.62 r from the centre; a 200px smaller side gives r = 100 and dOffset =
        // 62, so the first line runs from (38, 38) to (162, 162).
        val dOffset = r * 0.62f
        cs.drawLine(
            color = gold.copy(alpha = 0.32f),
            start = Offset(r - dOffset, r - dOffset),
            end = Offset(r + dOffset, r + dOffset),
            strokeWidth = with(cs) { 1f.dp.toPx() }
        )
        cs.drawLine(
            color = gold.copy(alpha = 0.32f),
            start = Offset(r + dOffset, r - dOffset),
            end = Offset(r - dOffset, r + dOffset),
            strokeWidth = with(cs) { 1f.dp.toPx() }
        )
        return
    }
}
