/*
 * Another Row-scoped textSecondary label, the same as DomainConsoleParts2, 4 and 11, each kept as
 * a separate top-level value.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal val DomainConsoleParts7: @Composable RowScope.() -> Unit = {
    Text("算了", color = textSecondary)
}
