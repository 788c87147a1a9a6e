/*
 * Send handler that reads the picked user and the message, remark and group states at click time.
 * It then passes all four values to onSend in that order.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.UserSearchItem

internal class AddFriendDialogSendClick(
    private val onSend: (id: String, msg: String, remark: String, group: String) -> Unit,
    private val picked: MutableState<UserSearchItem?>,
    private val msg: MutableState<String>,
    private val remark: MutableState<String>,
    private val group: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Uses the nickname and falls back to the uid when there is none
        val addId = picked.value?.nick ?: picked.value?.uid
        // Nothing is sent when no user is picked or the chosen id is blank.
        if (!addId.isNullOrBlank()) {
            onSend(addId, msg.value, remark.value, group.value)
        }
    }
}
