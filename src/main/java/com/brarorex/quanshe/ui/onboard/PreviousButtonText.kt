/*
 * Emits a fixed 13sp label at default weight, unlike the bold NextButtonText label of the same
 * size.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PreviousButtonText {
    @Composable
    fun RowScope.Content() {
        Text(text = "上一步", fontSize = 13.sp)
    }
}
