/*
 * Draws another fixed label in the danger colour, again as a lambda that needs a RowScope
 * receiver.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.Danger as danger

internal val DomainConsoleParts10: @Composable RowScope.() -> Unit = {
    Text("请出领地", color = danger)
}
