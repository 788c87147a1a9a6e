/*
 * Row-scoped button content that renders the confirm-deactivation label in a fixed literal ARGB
 * color, not a shared palette value.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val ConfirmDeactivateLabel: @Composable RowScope.() -> Unit = { Text("确认注销", color = Color(0xFFE08A8A)) }
