/*
 * Composable back button for the friends screen: an icon button showing a back arrow, whose click
 * calls onBack directly.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class FriendsScreenBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    fun invoke() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips its direction in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
