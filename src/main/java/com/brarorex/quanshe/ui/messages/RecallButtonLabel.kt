/*
 * Supplies the content of the recall button as a RowScope composable. The label switches to the
 * secondary text color while recallBusy is true and shows a red tone otherwise, recomposing
 * whenever that state changes.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class RecallButtonLabel(
    private val recallBusy: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p: RowScope) {
        with(p) {
            Text(
                "撤回",
                color = if (recallBusy.value) textSecondary else Color(0xFFFF7A7A)
            )
        }
    }
}
