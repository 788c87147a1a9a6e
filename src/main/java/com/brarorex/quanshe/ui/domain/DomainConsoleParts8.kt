/*
 * Receiver-less composable that shows a fixed textPrimary label at 15.sp, sized like
 * DomainConsoleParts3 and 5.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal val DomainConsoleParts8: @Composable () -> Unit = {
    Text("申请时问对方一句", color = textPrimary, fontSize = 15.sp)
}
