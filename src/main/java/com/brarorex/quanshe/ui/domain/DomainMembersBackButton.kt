/*
 * Shows a back-arrow icon button that calls onBack when tapped. Its null content description gives
 * screen readers no label.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun DomainMembersBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Default.ArrowBack, contentDescription = null)
    }
}
