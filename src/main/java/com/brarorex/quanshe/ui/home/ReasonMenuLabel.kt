/*
 * Renders the reason string as 11sp Text tinted with the theme's Gold; Content is a RowScope
 * extension, usable only within a RowScope.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

class ReasonMenuLabel(private val reason: String) {
    @Composable
    fun RowScope.Content() {
        Text(text = reason, color = gold, fontSize = 11.sp)
    }
}
