/*
 * Draws the bold gold check-in caption, in the same gold as the label shown after a task is drawn.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.Gold as gold

internal object CheckInLabel {

    /**
     * The RowScope receiver limits calls to a Row's content.
     */
    @Composable
    fun RowScope.invoke() = Text(
        text = "打卡",
        color = gold,
        fontWeight = FontWeight.Bold
    )
}
