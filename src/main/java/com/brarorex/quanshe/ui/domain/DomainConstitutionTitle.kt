package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

/**
 * Uses the same 16sp bold textPrimary title style as ContractsHallTitle, so
 * change both together.
 */
@Composable
fun DomainConstitutionTitle() {
    Text(
        "领地宪法",
        color = textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
