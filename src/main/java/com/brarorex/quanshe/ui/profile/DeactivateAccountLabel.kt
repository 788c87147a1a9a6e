package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// SettingsScreen.kt 中 Button 行 lambda（Row）
val DeactivateAccountLabel: @Composable RowScope.() -> Unit = { Text("注销账号", color = Color(0xFFC5A059), fontWeight = FontWeight.Bold) }
