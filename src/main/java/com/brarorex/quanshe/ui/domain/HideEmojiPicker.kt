/*
 * A callback that closes the emoji panel by clearing its shared flag.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class HideEmojiPicker(
    private val showEmoji: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEmoji.value = false
    }
}
