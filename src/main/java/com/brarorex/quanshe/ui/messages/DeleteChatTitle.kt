/*
 * Draws a fixed title in a hard-coded color rather than a theme constant.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object DeleteChatTitle {
    /**
     * It has no RowScope receiver, so any composable may call it.
     */
    @Composable
    operator fun invoke() {
        Text("删除聊天", color = Color(0xFFE05B5B))
    }
}
