/*
 * Composable slot content that renders the account-deactivation warning text in a fixed literal
 * color rather than a shared one.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val DeactivateWarningText: @Composable () -> Unit = { Text("注销后立即退出登录，30 天内可联系管理员恢复；期满账号与内容将被彻底清除。确定要离开吗？", color = Color(0xFFCBC7BC)) }
