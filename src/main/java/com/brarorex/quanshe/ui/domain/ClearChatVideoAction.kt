/*
 * Drops the chosen chat video by setting its shared state back to null.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ClearChatVideoAction(
    private val chatVideoState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        chatVideoState.value = null
    }
}
