/*
 * Renders the cancel label in the secondary theme colour; like the appeal label, it needs a
 * RowScope receiver.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

object AppealCancelLabel {
  @Composable
  fun RowScope.`invoke`() {
    Text(
        text = "取消",
        color = textSecondary
    )
  }
}
