/*
 * Emits a fixed bold 14sp label as a single Text.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object DoneButtonText {
    @Composable
    fun RowScope.Content() {
        Text(
            text = "完成",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
