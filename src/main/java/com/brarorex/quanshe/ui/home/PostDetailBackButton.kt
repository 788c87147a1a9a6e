/*
 * Supplies the top-bar back arrow as a composable lambda and forwards its clicks to the given back
 * callback.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class PostDetailBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    /**
     * The icon tint comes from C.Text, the same color the detail menu uses for its item text.
     */
    @Composable
    override fun invoke() { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = C.Text) } }
}
