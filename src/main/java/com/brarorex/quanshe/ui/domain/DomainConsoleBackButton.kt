/*
 * Back icon button for the domain console top bar; tapping it only calls the supplied onBack.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** 领地控制台顶栏的返回键 */
@Composable
fun DomainConsoleBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The content description is null, so screen readers get no label for this icon.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
