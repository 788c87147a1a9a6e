/*
 * Colours the join-by-code confirm label by whether the shared code has content; the label text
 * itself never changes.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.Gold

/** Join-by-code confirm Button label: Gold when `code` is non-blank, else mist. */
class JoinByCodeButtonLabel(private val code: MutableState<String>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // isNotBlank treats whitespace-only input as empty, e.g. "  " gives mist.
        val on = code.value.isNotBlank()
        Text("进",
            color = if (on) Gold else mist)
    }
}
