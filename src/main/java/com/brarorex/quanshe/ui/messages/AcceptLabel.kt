/*
 * Draws a fixed 12 sp label in the theme's IceBlue color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

object AcceptLabel {
    /**
     * As a RowScope extension, it can only be called inside row content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("接受", fontSize = 12.sp, color = iceBlue)
    }
}
