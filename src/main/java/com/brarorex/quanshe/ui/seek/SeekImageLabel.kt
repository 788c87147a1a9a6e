/*
 * Shows the photo button label, which reflects whether an image has been chosen, judged only from
 * the shared image string.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

internal class SeekImageLabel(private val imgState: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A blank string counts as no photo and gives the prompt text in TxSub; any non-blank
        // value shows the checkmark text in gold.
        Text(
            if (imgState.value.isBlank()) "＋ 牌面照片" else "✓ 照片已选",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            color = if (imgState.value
                    .isBlank()
            ) TxSub else gold, fontSize = 12.sp
        )
    }
}
