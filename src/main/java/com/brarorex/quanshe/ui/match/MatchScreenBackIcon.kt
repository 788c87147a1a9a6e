/*
 * Back button whose click calls onBack directly, showing the standard back arrow with 返回 as its
 * content description.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** 返回按钮 */
internal class MatchScreenBackIcon(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "返回") }
    }
}
