/*
 * Composable that shows a 13sp label made of a fixed prefix and idx + 1, so index 0 shows 1.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun PollOptionLabel(idx: Int) {
    Text(
        text = "\u9009\u9879 ${idx + 1}",
        fontSize = 13.sp,
    )
}
