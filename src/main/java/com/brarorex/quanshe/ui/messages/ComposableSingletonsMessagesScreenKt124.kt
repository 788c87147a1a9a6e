/*
 * Stores a RowScope composable that renders the "取消" (cancel) label in the muted TextSecondary
 * theme color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary

@JvmField
val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消", color = TextSecondary)
}
