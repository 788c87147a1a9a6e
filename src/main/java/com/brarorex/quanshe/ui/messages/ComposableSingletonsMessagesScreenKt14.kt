/*
 * Stores a RowScope composable that renders "退出群聊" (leave group chat) in a color literal rather
 * than a theme color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@JvmField
val leaveGroupLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "退出群聊",
        color = androidx.compose.ui.graphics.Color(0xFFFF7A7A)
    )
}
