package com.brarorex.quanshe.ui.decor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 头像框样式 */
data class AvatarFrameStyle(
    val id: String,
    val name: String,
    val sub: String,
    val tier: DecorTier,
    val shape: FrameShape = FrameShape.RING,
    val paint: DecorPaint = DecorPaint.INK,
    val width: Dp = 2.dp,
    val gap: Dp = 0.dp,
    val glowAlpha: Float = 0f,
    val sweep: Boolean = false,
    val notch: Int = 0,
    val spark: Boolean = false,
    val sparkColor: Color = Color.White,
    // 可选的图片资源名
    val resName: String? = null,
) {
    /**
     * Ring colors come only from paint's gradient. Shape, sparkColor and resName do not change
     * this list.
     */
    fun ringColors(): List<Color> = paint.gradient()
}
