/*
 * Stores a RowScope composable that renders the "关闭" (close) label in the muted TextSecondary
 * theme color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary

@JvmField
val closeLabel: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", color = TextSecondary)
}
