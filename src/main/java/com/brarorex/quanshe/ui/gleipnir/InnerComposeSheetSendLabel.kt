/*
 * Renders the send button's label in gold, showing the in-progress caption whenever the shared
 * sending flag is true.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Gold as gold

internal class InnerComposeSheetSendLabel(
    private val sending: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(if (sending.value) "封印中…" else "封 印 递 交", color = gold)
    }
}
