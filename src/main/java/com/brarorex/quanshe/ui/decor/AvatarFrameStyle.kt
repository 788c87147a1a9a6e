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
     * The catalogue form used by DECOR_FRAMES: label/desc are name/sub, strokePaint/strokeWidth/inset
     * the ring paint, width and gap, glowRadius the glow alpha, notches the notch count, shimmer the
     * sweep, drawableRes the frame image, and decorPrimary the spark colour (sparks only when given).
     */
    constructor(
        id: String,
        label: String,
        desc: String,
        tier: DecorTier,
        shape: FrameShape = FrameShape.RING,
        strokePaint: DecorPaint = DecorPaint.INK,
        strokeWidth: Dp = 2.dp,
        inset: Dp = 0.dp,
        glowRadius: Float = 0f,
        notches: Int = 0,
        shimmer: Boolean = false,
        drawableRes: String? = null,
        @Suppress("UNUSED_PARAMETER") colorFilterOverlay: Boolean = false,
        decorPrimary: Color? = null,
    ) : this(
        id, label, desc, tier, shape, strokePaint, strokeWidth, inset, glowRadius, shimmer, notches,
        decorPrimary != null, decorPrimary ?: Color.White, drawableRes,
    )

    /**
     * Ring colors come only from paint's gradient. Shape, sparkColor and resName do not change
     * this list.
     */
    fun ringColors(): List<Color> = paint.gradient()
}
