package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// SettingsScreen.kt 中 Button 行 lambda（Row）
val LogoutLabel: @Composable RowScope.() -> Unit = { Text("退出登录", color = Color.White, fontWeight = FontWeight.Bold) }
