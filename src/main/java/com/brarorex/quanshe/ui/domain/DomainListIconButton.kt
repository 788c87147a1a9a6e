/*
 * Holds an onBack callback. When the instance is invoked as a composable, it emits a back-arrow
 * IconButton that calls the callback on click.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 领域列表页顶栏的返回按钮。
 */
class DomainListIconButton(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The content description is null, so the icon has no accessibility label.
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
