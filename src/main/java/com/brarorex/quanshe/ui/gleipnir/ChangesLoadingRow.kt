/*
 * Shows a loading placeholder as a lazy list item, in 12sp text using the secondary theme colour.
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

object ChangesLoadingRow {
  @Composable
  fun LazyItemScope.invoke() {
    Text(
        text = "读取中…",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = textSecondary,
        fontSize = 12.sp
    )
  }
}
