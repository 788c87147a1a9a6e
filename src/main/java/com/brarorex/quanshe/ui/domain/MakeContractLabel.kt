package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold

/**
 * Same Gold color and 13sp size as InviteCodeLabel, plus bold weight.
 */
@Composable
fun RowScope.MakeContractLabel() {
    Text(
        "立一份契约",
        color = Gold,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}
