/*
 * Row content that shows a bold "retry" label in the theme's gold color.
 */
package com.brarorex.quanshe.ui.branch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.Gold as gold

internal val BranchPickerRetryLabel: @Composable RowScope.() -> Unit = { Text("重试", color = gold, fontWeight = FontWeight.Bold) }
