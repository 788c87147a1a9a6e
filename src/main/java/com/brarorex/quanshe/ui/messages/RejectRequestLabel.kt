package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Same text, size and color as RejectLabel; edit both together.
 */
object RejectRequestLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("拒绝", fontSize = 12.sp, color = textSecondary)
    }
}
