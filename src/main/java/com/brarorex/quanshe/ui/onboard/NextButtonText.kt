/*
 * Emits a fixed bold 13sp label as one Text, one size smaller than the label in DoneButtonText.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object NextButtonText {
    @Composable
    fun RowScope.Content() {
        Text(text = "下一步", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
