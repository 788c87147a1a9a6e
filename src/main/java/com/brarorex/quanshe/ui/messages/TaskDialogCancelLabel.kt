/*
 * Renders the cancel caption in the secondary text color, so it appears muted next to the gold
 * labels. It needs a Row receiver.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object TaskDialogCancelLabel {

    @Composable
    fun RowScope.invoke() = Text(
        text = "取消",
        color = textSecondary
    )
}
