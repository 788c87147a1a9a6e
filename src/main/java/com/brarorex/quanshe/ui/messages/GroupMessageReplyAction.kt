/*
 * Sets replyTargetG to pm, then clears pressTargetG, so choosing reply on a message also ends its
 * press selection in one call.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupMessage

internal class GroupMessageReplyAction(private val pm: GroupMessage, private val replyTargetG: MutableState<GroupMessage?>,
    private val pressTargetG: MutableState<GroupMessage?>) : () -> Unit {
    override fun invoke() {
        replyTargetG.value = pm; pressTargetG.value = null
    }
}
