/*
 * Draws a small fixed tag at 10 sp in IceBlue with its own padding.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

object FriendTag {
    @Composable
    operator fun invoke() {
        // The 5 dp by 1 dp padding is fixed, since invoke takes no modifier parameter.
        Text("好友", fontSize = 10.sp, color = iceBlue, modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp))
    }
}
