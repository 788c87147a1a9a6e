/*
 * Flips the shared showEmojiState flag, so two calls return it to its starting value.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ToggleEmojiAction(
    private val showEmojiState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEmojiState.value = !showEmojiState.value
    }
}
