/*
 * Row-scoped button content that renders the cancel label in the shared StSub color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CancelLabel: @Composable RowScope.() -> Unit = { Text("取消", color = StSub) }
