package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.graphics.Color

/** 收到的气泡底色：同嵌套卡片填充。 */
val BubbleReceived: Color get() = SurfaceDarker

/** 输入框/次级按钮底色：同嵌套卡片填充。 */
val inputDark: Color get() = SurfaceDarker

val HotPink = Color(0xFFFF69B4)

val accentOrange = Color(0xFFFF9800)
