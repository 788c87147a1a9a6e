/*
 * Draws a full-width violet caption for a video, at 12sp and 0.9 alpha.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Violet

@Composable
fun FullscreenVideoHint() {
    // Matches PlayVideoHint in padding, color and size and adds fillMaxWidth, so change both
    // together.
    Text(
        "视频 · 点开全屏看",
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = Violet.copy(alpha = 0.9f),
        fontSize = 12.sp,
    )
}
