/*
 * Composable slot content that renders the change-password title in StText color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val ChangePasswordTitle: @Composable () -> Unit = { Text("修改密码", color = StText) }
