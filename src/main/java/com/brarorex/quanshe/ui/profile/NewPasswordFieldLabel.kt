/*
 * Composable slot content with 12sp text naming the new password and its 6 to 32 length range.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val NewPasswordFieldLabel: @Composable () -> Unit = { Text("新密码（6-32 位）", fontSize = 12.sp) }
