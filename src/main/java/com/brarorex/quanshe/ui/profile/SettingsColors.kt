/*
 * Color getters for the settings UI that return their theme token on every read instead of caching
 * a Color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.ui.graphics.Color
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

// 设置页配色：读主题令牌，换主题/深浅时跟着变。
internal val StAccent: Color get() = IceBlue
internal val StText: Color get() = TextPrimary
internal val StSub: Color get() = TextSecondary
