package com.brarorex.quanshe.ui.match

import androidx.compose.ui.graphics.Color
import com.brarorex.quanshe.ui.theme.Divider

/** 匹配页描边色：读主题令牌。 */
object QsColors {
    val ColorOutline: Color get() = Divider
}
