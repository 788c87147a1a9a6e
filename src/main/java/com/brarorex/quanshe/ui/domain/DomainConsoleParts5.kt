/*
 * Receiver-less composable that draws a fixed textPrimary label at 15.sp, styled like
 * DomainConsoleParts3 and 8.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal val DomainConsoleParts5: @Composable () -> Unit = {
    Text("门要敞开了", color = textPrimary, fontSize = 15.sp)
}
