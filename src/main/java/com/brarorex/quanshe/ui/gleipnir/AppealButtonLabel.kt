/*
 * Renders the gold appeal label as a RowScope extension, so callers need a Row-scoped content
 * receiver.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.Gold as gold

object AppealButtonLabel {
  @Composable
  fun RowScope.`invoke`() {
    Text(
        text = "申诉",
        color = gold
    )
  }
}
