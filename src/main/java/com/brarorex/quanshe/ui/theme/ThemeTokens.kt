package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.graphics.Color

/** 匹配页配色：都读主题令牌，换主题/深浅时跟着变。 */
object BrarorexColors {
    val Primary: Color get() = Gold
    val PrimaryDark: Color get() = TextPrimary
    val TextSecondary: Color get() = com.brarorex.quanshe.ui.theme.TextSecondary
    val Surface: Color get() = SurfaceDark
    val Muted: Color get() = Mist
}

/** 收到的气泡底色：同嵌套卡片填充。 */
val BubbleReceived: Color get() = SurfaceDarker

/** 输入框/次级按钮底色：同嵌套卡片填充。 */
val inputDark: Color get() = SurfaceDarker

val HotPink = Color(0xFFFF69B4)

val accentOrange = Color(0xFFFF9800)
