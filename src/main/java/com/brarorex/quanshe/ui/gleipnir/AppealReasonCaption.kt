/*
 * Draws the appeal-reason caption at 11sp in the secondary colour; it takes no receiver scope, so
 * any composable can place it.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

object AppealReasonCaption {
  @Composable
  fun `invoke`() {
    Text(
        text = "申诉理由",
        color = textSecondary,
        fontSize = 11.sp
    )
  }
}
