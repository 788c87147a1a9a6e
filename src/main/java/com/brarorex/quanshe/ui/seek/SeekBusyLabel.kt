/*
 * Picks the submit button text from the shared busy flag, so the label shows its in-progress
 * wording while a posting request is running.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Gold as gold

internal class SeekBusyLabel(private val busyState: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            if (busyState.value) "挂出中…" else "挂出这张牌",
            color = gold,
        )
    }
}
