/*
 * Text-change callback that writes accepted input into shared mutable state and otherwise keeps
 * the previous value.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

internal class ReplyTextChange(private val replyText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(s: String) {
        // Input longer than 1000 characters is ignored
        if (s.length <= 1000) replyText.value = s
    }
}
