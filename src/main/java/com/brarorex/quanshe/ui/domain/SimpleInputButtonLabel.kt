/*
 * Colours a generic input dialog's confirm label from the shared value and a fixed danger flag:
 * empty input gives mist, and content gives Danger when flagged or gold otherwise.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.Gold

/** SimpleInputDialog confirm Button label: danger (else Gold) when `v.trim()` is non-empty,
 *  mist otherwise. */
class SimpleInputButtonLabel(
    private val danger: Boolean,
    private val v: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Whitespace-only input counts as empty.
        val on = v.value.trim().isNotEmpty()
        Text(
            text = "确定",
            color = if (on) (if (danger) com.brarorex.quanshe.ui.theme.Danger else Gold) else mist
        )
    }
}
