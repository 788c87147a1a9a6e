/*
 * Row-scoped button content that renders a small 12sp view-details link label, tinted with the
 * shared StAccent color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val ViewDetailsLabel: @Composable RowScope.() -> Unit = { Text("查看详情 ›", color = StAccent, fontSize = 12.sp) }
