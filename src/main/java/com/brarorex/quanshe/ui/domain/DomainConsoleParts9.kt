/*
 * Receiver-less composable that draws a 12.sp label in the mist colour, smaller than the 15.sp
 * labels in the sibling files.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.Mist as mist

internal val DomainConsoleParts9: @Composable () -> Unit = {
    Text("如：怎么找到这里的？", color = mist, fontSize = 12.sp)
}
