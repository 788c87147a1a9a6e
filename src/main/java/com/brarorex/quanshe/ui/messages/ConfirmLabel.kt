/*
 * Draws a fixed IceBlue label at the default text size, unlike the 12 sp AcceptLabel.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

object ConfirmLabel {
    /**
     * It can only be called where a RowScope receiver is in scope.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("确定", color = iceBlue)
    }
}
