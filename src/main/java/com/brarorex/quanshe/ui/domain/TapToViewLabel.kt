/*
 * Draws a full-opacity Violet label at default size, callable only inside a RowScope.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.Violet

@Composable
fun RowScope.TapToViewLabel() {
    Text("点开看", color = Violet)
}
