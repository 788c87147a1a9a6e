/*
 * Makes this message the reply target and clears the press target, moving the message from the
 * press state to the reply state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

internal class ReplyPressAction(
    private val pm: DmMessage,
    private val replyTarget: MutableState<DmMessage?>,
    private val pressTarget: MutableState<DmMessage?>,
) : () -> Unit {
    override fun invoke() {
        replyTarget.value = pm
        pressTarget.value = null
    }
}
