/*
 * Shows a 13 sp hint in the secondary text color, ending in an ellipsis, that prompts for a note
 * attached to a homework submission.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object CheckInNotePlaceholder {

    @Composable
    fun invoke() = Text(
        text = "交作业附言…",
        color = textSecondary,
        fontSize = 13.sp
    )
}
