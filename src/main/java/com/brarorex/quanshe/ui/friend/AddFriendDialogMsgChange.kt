/*
 * Text-change handler for the request message that stores the new text only when it is at most 60
 * characters long.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setAddFriendDialogMsg(msg: MutableState<String>, value: String) {
    msg.value = value
}

internal class AddFriendDialogMsgChange(
    private val msg: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // An edit that would make the text 61 characters is dropped whole, so the field keeps its
        // previous value.
        if (it.length <= 60) {
            setAddFriendDialogMsg(msg, it)
        }
    }
}
