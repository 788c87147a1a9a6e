package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Matches EditLabel: textSecondary color, default size, and callable
 * only in a RowScope.
 */
@Composable
fun RowScope.ContractsHallCloseLabel() {
    Text("关闭", color = textSecondary)
}
