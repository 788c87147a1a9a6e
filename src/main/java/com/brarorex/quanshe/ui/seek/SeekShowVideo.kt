/*
 * Sets the shared show-video flag to true on each call and never clears it.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.runtime.MutableState

internal class SeekShowVideo(private val showVideoState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVideoState.value = true
    }
}
