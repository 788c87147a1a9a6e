/*
 * Draws a fixed bold 12 sp label with no explicit color, so Text uses its default color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TakeCardLabel {
    /**
     * It can only be called inside row content, through the RowScope receiver.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("接下这张卡", fontWeight = FontWeight.Bold, fontSize = 12.sp)
    }
}
