/*
 * Composable with no receiver, so any composable scope can call it; it shows a fixed textPrimary
 * label at 15.sp.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal val DomainConsoleParts3: @Composable () -> Unit = {
    Text("把领地交出去", color = textPrimary, fontSize = 15.sp)
}
