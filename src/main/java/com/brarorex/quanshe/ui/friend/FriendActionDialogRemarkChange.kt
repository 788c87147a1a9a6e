/*
 * Text-change handler for the friend remark that stores edits of up to 20 characters and drops
 * longer ones, keeping the previous remark.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setFriendActionDialogRemark(remark: MutableState<String>, value: String) {
    remark.value = value
}

internal class FriendActionDialogRemarkChange(
    private val remark: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 20) {
            setFriendActionDialogRemark(remark, it)
        }
    }
}
