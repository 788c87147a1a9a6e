/*
 * Emits a fixed 12sp label tinted with the theme's Mist colour, which is imported under the
 * lowercase alias mist.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Mist as mist

internal object SkipButtonText {
    @Composable
    fun RowScope.Content() {
        Text(text = "先逛逛", color = mist, fontSize = 12.sp)
    }
}
