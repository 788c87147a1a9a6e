/*
 * Draws the outlined vertical-dots icon tinted textSecondary, the same color as EditLabel and
 * ContractsHallCloseLabel.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

@Composable
fun MoreMenuIcon() {
    // A null contentDescription leaves the icon unlabeled for accessibility services.
    Icon(
        imageVector = Icons.Outlined.MoreVert,
        contentDescription = null,
        tint = textSecondary,
    )
}
