package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.Gold as gold

/** Gold confirm label shown inside the dialog's text button. */
private class OkLabel(private val ok: String) {
    /**
     * The RowScope receiver matches the content slot of a material3 text button.
     */
    @Composable
    fun RowScope.Content() = Text(ok, color = gold)
}
