/*
 * Renders the fixed 申请解印 heading in DomGold with serif type and 2sp letter spacing, callable from
 * any composable scope.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.DomGold

@Composable
fun SealRequestTitle() {
    Text(text = "申请解印", color = DomGold, fontFamily = FontFamily.Serif, letterSpacing = 2.sp)
}
