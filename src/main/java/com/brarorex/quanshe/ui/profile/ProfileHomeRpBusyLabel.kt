/*
 * Draws a small gold label whose text follows rpBusy: a submitting notice while it is true, and
 * otherwise a prompt to go and verify.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

@Composable fun ProfileHomeRpBusyLabel(rpBusy: MutableState<Boolean>) {
    // Reading rpBusy.value during composition subscribes this label to the flag, so it recomposes
    // whenever the flag flips.
    Text(if (rpBusy.value) "提交中" else "去认证 ›",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = gold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
}
