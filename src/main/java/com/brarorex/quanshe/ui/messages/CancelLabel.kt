/*
 * Draws a fixed label in the theme's TextSecondary color at the default text size.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

object CancelLabel {
    /**
     * The RowScope receiver limits calls to row content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("取消", color = textSecondary)
    }
}
