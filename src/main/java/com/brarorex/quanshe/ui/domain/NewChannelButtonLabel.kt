/*
 * Colours the new-channel confirm label gold once the shared name has non-whitespace content, and
 * mist otherwise; the text stays fixed.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.Gold

/** New-channel confirm Button label: Gold when `name.trim()` is non-empty, else mist. */
class NewChannelButtonLabel(private val name: MutableState<String>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Trimming first means a name of only spaces, e.g. "  ", stays mist.
        val on = name.value.trim().isNotEmpty()
        Text(text = "开",
            color = if (on) Gold else mist)
    }
}
