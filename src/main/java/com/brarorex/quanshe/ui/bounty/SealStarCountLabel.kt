/*
 * Renders the fixed 解印星尘数 field caption in DomSub at 11sp, callable from any composable scope.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.DomSub

@Composable
fun SealStarCountLabel() {
    Text(text = "解印星尘数", color = DomSub, fontSize = 11.sp)
}
