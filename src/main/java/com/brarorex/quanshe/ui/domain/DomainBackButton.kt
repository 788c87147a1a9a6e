/*
 * Adapts a back callback into a composable lambda: invoking it draws an icon button with the
 * filled back arrow, and each click calls onBack.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon

internal class DomainBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
    }
}
