/*
 * Draws the gold acknowledgment caption for after a task is drawn. Its RowScope receiver means it
 * must sit inside a Row.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.Gold as gold

internal object TaskDrawnOkLabel {

    @Composable
    fun RowScope.invoke() = Text(
        text = "好的",
        color = gold
    )
}
