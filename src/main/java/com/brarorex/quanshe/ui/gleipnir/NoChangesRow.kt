/*
 * Shows the no-change-records message as a lazy list item, in the secondary theme colour at 12sp.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

object NoChangesRow {
  @Composable
  fun LazyItemScope.invoke() {
    Text(
        text = "暂无变动记录",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = textSecondary,
        fontSize = 12.sp
    )
  }
}
