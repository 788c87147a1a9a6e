/*
 * Row-scoped lambda that draws a single fixed label in the theme's gold colour.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.Gold as gold

internal val DomainConsoleParts6: @Composable RowScope.() -> Unit = {
    Text("保存", color = gold)
}
