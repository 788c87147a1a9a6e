/*
 * Writes each new draft text straight into shared state; trimming happens only on send.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ChatTextSetter(
    private val chatTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        chatTextState.value = text
    }
}
