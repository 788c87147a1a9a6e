/*
 * Shows the reason string as 11sp Text in the theme's Gold color; Content extends RowScope, so it
 * can only be called inside a RowScope.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

class ReasonLabel(private val reason: String) {
    @Composable
    fun RowScope.Content() {
        Text(text = reason, color = gold, fontSize = 11.sp)
    }
}
