/*
 * Row-scoped button content that renders the close label in the shared StAccent color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CloseLabel: @Composable RowScope.() -> Unit = { Text("关闭", color = StAccent) }
