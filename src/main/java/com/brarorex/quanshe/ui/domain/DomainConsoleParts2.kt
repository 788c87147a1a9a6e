/*
 * Row-scoped composable showing a fixed label in textSecondary; three sibling lambdas show the
 * same text.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal val DomainConsoleParts2: @Composable RowScope.() -> Unit = {
    Text("算了", color = textSecondary)
}
