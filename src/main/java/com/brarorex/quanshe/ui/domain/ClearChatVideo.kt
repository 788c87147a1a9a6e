/*
 * A callback that clears the shared chat video state by setting it to null.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ClearChatVideo(
    private val chatVideoPlay: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        chatVideoPlay.value = null
    }
}
