/*
 * Row content for the recall button: shows an in-progress label while the recalling flag is true,
 * otherwise the plain recall label, in the IceBlue theme colour.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal class RecallLabel(
    private val recalling: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(if (recalling.value) "撤回中…" else "撤回", color = iceBlue)
    }
}
