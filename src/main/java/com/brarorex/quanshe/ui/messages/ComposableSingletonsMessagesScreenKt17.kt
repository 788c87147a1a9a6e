/*
 * Stores a RowScope composable that renders the "移出" (remove) label in a color literal rather than
 * a theme color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@JvmField
val removeMemberLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "移出",
        color = androidx.compose.ui.graphics.Color(0xFFFF7A7A)
    )
}
