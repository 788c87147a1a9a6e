/*
 * Callback that appends an @nick mention to the draft input and dismisses the member card.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class AppendMention(
    private val nick: String,
    private val input: MutableState<String>,
    private val memberCard: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Blank input becomes "@nick "; otherwise "hi" becomes "hi @nick ", so the trailing space
        // is always there.
        input.value =
            (if (input.value.isBlank()) "@$nick" else "${input.value} @$nick") + " "
        memberCard.value = null
    }
}
