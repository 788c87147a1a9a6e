package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

/**
 * Same text and color as PaywallCloseLabel; edit both together.
 */
object CloseLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("关闭", color = iceBlue)
    }
}
