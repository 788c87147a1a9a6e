/*
 * Holds fixed sizes, a text size and theme-backed colors used to lay out the sticker grid.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.Ink as ThemeInk

/** 表情网格尺寸。 */
internal object AvatarPX {
    val Lg: Dp = 64.dp
    val Xl: Dp = 40.dp
    val RadiusMd: Dp = 8.dp
    val Space4: Dp = 4.dp
}

/** 表情网格配色：读主题令牌。 */
internal object Style {
    /**
     * A getter, not a stored value, so each read returns the current theme token.
     */
    val ChatSurface: Color get() = SurfaceDarker
    val Ink: Color get() = ThemeInk
}

internal object Dims {
    val SpSmall: TextUnit = 10.sp
}
