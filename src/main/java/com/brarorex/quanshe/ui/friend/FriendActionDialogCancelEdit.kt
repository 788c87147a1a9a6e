/*
 * Cancel handler for the friend action dialog that sets the shared editing flag to false, which
 * leaves edit mode.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setFriendActionDialogEditing(editing: MutableState<Boolean>, value: Boolean) {
    editing.value = value
}

internal class FriendActionDialogCancelEdit(
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setFriendActionDialogEditing(editing, false)
}
