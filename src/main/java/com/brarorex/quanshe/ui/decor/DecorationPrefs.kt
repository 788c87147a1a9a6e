/*
 * Holds a user's chosen frame, bubble and background IDs plus an effects flag and custom image
 * path, resolving IDs to styles and flattening fields to a map.
 */
package com.brarorex.quanshe.ui.decor

/**
 * 用户装饰偏好。
 *
 * customBgPath：自定义背景图片路径。
 */
data class DecorationPrefs(
    val frame: String = FRAME_NONE,
    val bubble: String = BUBBLE_ROUNDED,
    val background: String = BG_SOLID,
    val effects: Boolean = true,
    val customBgPath: String = "",
) {
    /** 解析出样式（未知 id 回退到列表首项）*/
    fun frameStyle() = decorFrame(frame)
    fun bubbleStyle() = decorBubble(bubble)
    /**
     * The path is copied onto whatever background resolves, not only the BG_CUSTOM one.
     */
    fun bgStyle(): ChatBgStyle = decorBackground(background).copy(customPath = customBgPath)

    /** 转为字段映射 */
    fun toMap(): Map<String, Any?> = mapOf(
        "frame" to frame,
        "bubble" to bubble,
        "background" to background,
        "effects" to effects,
        "customBgPath" to customBgPath,
    )
}
