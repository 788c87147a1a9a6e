package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// SettingsScreen.kt 中 TextButton 行 lambda（Row）
val ConfirmLabel: @Composable RowScope.() -> Unit = { Text("确定", color = StAccent) }
