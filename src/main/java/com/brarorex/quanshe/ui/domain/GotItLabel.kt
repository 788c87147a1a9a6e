/*
 * Draws a Gold label at default size and weight, callable only inside a RowScope.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.Gold

@Composable
fun RowScope.GotItLabel() {
    Text("知道了", color = Gold)
}
