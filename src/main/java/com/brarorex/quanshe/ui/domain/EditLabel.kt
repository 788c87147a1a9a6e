package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Uses the same textSecondary color and default size as ContractsHallCloseLabel.
 */
@Composable
fun RowScope.EditLabel() {
    Text("编辑", color = textSecondary)
}
