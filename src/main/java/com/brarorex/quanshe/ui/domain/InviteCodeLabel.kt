package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold

/**
 * The 13sp size matches MakeContractLabel, which also adds bold weight.
 */
@Composable
fun RowScope.InviteCodeLabel() {
    Text("邀请码", color = Gold, fontSize = 13.sp)
}
