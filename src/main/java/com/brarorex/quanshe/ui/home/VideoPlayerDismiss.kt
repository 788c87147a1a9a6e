/*
 * Dismiss action: sets the shared expanded state to false on each call.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class VideoPlayerDismiss(
    private val expanded: MutableState<Boolean>
) : () -> Unit{
    override fun invoke() {
        expanded.value = false
    }
}
