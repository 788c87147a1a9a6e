/*
 * Shows the video button label, which switches to its done text once the shared video string is
 * non-blank.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SeekVideoLabel(private val videoState: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unlike the photo label, the color stays SeekGold in both states; only the text depends
        // on whether videoState is blank.
        Text(
            if (videoState.value.isBlank()) "🎬 生成视频牌" else "✓ 视频已生成",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            color = SeekGold,
            fontSize = 12.sp,
        )
    }
}
