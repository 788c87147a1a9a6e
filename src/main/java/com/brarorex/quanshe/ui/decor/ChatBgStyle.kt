package com.brarorex.quanshe.ui.decor

import androidx.compose.ui.graphics.Color

/**
 * 聊天背景档位。kind 决定绘制方式 · paint 提供取色 · scrim 为深墨压暗强度。
 */
data class ChatBgStyle(
    val id: String,
    val name: String,
    val sub: String,
    val tier: DecorTier,
    val kind: BgKind = BgKind.SOLID,
    val paint: DecorPaint = DecorPaint.INK,
    val scrim: Float = 0f,
    /** 自定义背景图路径 · 空 = 无自定义图 */
    val customPath: String = "",
) {
    /** The catalogue form used by DECOR_BACKGROUNDS: label/desc are name/sub, intensity the scrim. */
    constructor(
        id: String,
        label: String,
        desc: String,
        tier: DecorTier,
        kind: BgKind = BgKind.SOLID,
        paint: DecorPaint = DecorPaint.INK,
        intensity: Float = 0f,
    ) : this(id, label, desc, tier, kind, paint, intensity, "")

    /**
     * Callers read first() and last(), so this list must not be empty.
     */
    fun colors(): List<Color> = paint.gradient()
}
