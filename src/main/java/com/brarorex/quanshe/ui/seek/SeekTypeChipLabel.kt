/*
 * Draws one type chip's label. It uses typeColor(k) when the shared selected type equals this
 * chip's key and TxSub otherwise; SeekTypeSelect writes that key.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SeekTypeChipLabel(
    private val k: String,
    private val label: String,
    private val typeState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // This is exact string equality, so only the chip whose k matches typeState is
        // highlighted.
        val on = typeState.value == k
        Text(
            label,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 7.dp),
            color = if (on) typeColor(k) else TxSub,
            fontSize = 11.sp,
        )
    }
}
