/*
 * Shows the same textSecondary label as DomainConsoleParts2, 4 and 7, kept as its own RowScope
 * lambda.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal val DomainConsoleParts11: @Composable RowScope.() -> Unit = {
    Text("算了", color = textSecondary)
}
