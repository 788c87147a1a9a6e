/*
 * Renders the fixed 收款账号 field caption in DomSub at 11sp, styled like the other field captions.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.DomSub

@Composable
fun PayeeAccountLabel() {
    Text(text = "收款账号", color = DomSub, fontSize = 11.sp)
}
