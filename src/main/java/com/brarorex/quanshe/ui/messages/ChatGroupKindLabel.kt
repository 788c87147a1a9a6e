/*
 * Renders a 12 sp chat-group caption whose 200-member figure is part of the literal string. With
 * no color argument, it takes the surrounding content color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ChatGroupKindLabel {

    @Composable
    fun invoke() = Text(
        text = "聊天群 · 200 人",
        fontSize = 12.sp
    )
}
