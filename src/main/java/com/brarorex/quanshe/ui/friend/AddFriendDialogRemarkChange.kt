/*
 * Text-change handler for the remark that accepts input of up to 20 characters; longer edits are
 * ignored and the old remark stays.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setAddFriendDialogRemark(remark: MutableState<String>, value: String) {
    remark.value = value
}

internal class AddFriendDialogRemarkChange(
    private val remark: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 20) {
            setAddFriendDialogRemark(remark, it)
        }
    }
}
