package com.brarorex.quanshe.ui.decor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

/** 聊天气泡样式：形状 + 左右两侧填充 */
data class BubbleStyle(
    val id: String,
    val name: String,
    val sub: String,
    val tier: DecorTier,
    val shape: BubbleShape = BubbleShape.ROUNDED,
    val corner: Dp = 12.dp,
    val stroke: Dp = 0.dp,
    val mine: DecorPaint = DecorPaint.GOLD,
    val other: DecorPaint = DecorPaint.INK,
) {
    /**
     * The catalogue form used by DECOR_BUBBLES: label/desc are name/sub, radius the corner, fill the
     * paint of my side and text the paint of the other side.
     */
    constructor(
        id: String,
        label: String,
        desc: String,
        tier: DecorTier,
        shape: BubbleShape = BubbleShape.ROUNDED,
        radius: Dp = 12.dp,
        fill: DecorPaint = DecorPaint.GOLD,
        text: DecorPaint = DecorPaint.INK,
        stroke: Dp = 0.dp,
    ) : this(id, label, desc, tier, shape, radius, stroke, fill, text)

    /** 是否填充模式（圆角 / 渐变 / 带尾巴形状） */
    val filled: Boolean
        get() = shape == BubbleShape.ROUNDED || shape == BubbleShape.GRADIENT || shape == BubbleShape.TAIL

    /**
     * Deep ink is used only on my side of a filled shape. OUTLINE and GLOW, or the other side, use
     * textPrimary.
     */
    fun textColor(mineSide: Boolean): Color = if (filled && mineSide) DECOR_INK_DEEP else textPrimary

    /**
     * mineSide picks the mine paint, otherwise other.
     */
    fun colors(mineSide: Boolean): List<Color> = (if (mineSide) mine else other).gradient()
}
