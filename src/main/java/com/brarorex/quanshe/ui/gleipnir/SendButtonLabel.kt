/*
 * Draws the send button's text in the gold theme color and picks the label from the shared sending
 * flag.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Gold as gold

@Composable
internal fun RowScope.SendButtonLabel(sending: MutableState<Boolean>) {
    // Because sending.value is read during composition, the label updates whenever the flag
    // changes.
    Text(if (sending.value) "传递中…" else "附 议", color = gold)
}
