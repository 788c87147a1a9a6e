/*
 * Row-scoped lambda that draws the same textSecondary label as DomainConsoleParts2, so changing
 * one leaves the others as they are.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal val DomainConsoleParts4: @Composable RowScope.() -> Unit = {
    Text("算了", color = textSecondary)
}
