/*
 * Row content that shows a small "later" label in the theme's secondary text color at 12.5 sp.
 */
package com.brarorex.quanshe.ui.branch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal val BranchPickerLaterLabel: @Composable RowScope.() -> Unit = { Text("以后再说", color = textSecondary, fontSize = 12.5.sp) }
