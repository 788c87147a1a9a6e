/*
 * Draws a violet video caption at 12sp and 0.9 alpha that takes only its text's width.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Violet

@Composable
fun PlayVideoHint() {
    // Same padding, color and size as FullscreenVideoHint but without fillMaxWidth, so it wraps
    // its content.
    Text(
        "▶ 视频 · 点击播放",
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = Violet.copy(alpha = 0.9f),
        fontSize = 12.sp,
    )
}
