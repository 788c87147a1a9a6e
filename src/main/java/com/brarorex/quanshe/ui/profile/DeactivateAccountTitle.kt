package com.brarorex.quanshe.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// SettingsScreen.kt 中 Text 调用（Text）
val DeactivateAccountTitle: @Composable () -> Unit = {
    Text("注销账号？", color = Color.White)
}
