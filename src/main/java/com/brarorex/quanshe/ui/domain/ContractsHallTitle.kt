/*
 * Draws the fixed contracts hall heading as bold 16sp text in the primary text color.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

/**
 * Shares its title style with DomainConstitutionTitle: 16sp, bold, textPrimary.
 */
@Composable
fun ContractsHallTitle() {
    Text(
        "内部契约大厅",
        color = textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
