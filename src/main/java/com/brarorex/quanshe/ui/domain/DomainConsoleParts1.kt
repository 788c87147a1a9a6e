/*
 * Row-scoped composable that draws one fixed label in the theme's danger colour, callable only
 * inside Row-scoped content.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.Danger as danger

internal val DomainConsoleParts1: @Composable RowScope.() -> Unit = {
    Text("确认敞开", color = danger)
}
