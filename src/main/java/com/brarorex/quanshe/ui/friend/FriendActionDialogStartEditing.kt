/*
 * Handler that sets the shared editing flag to true, which switches the friend action dialog into
 * edit mode.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setFriendActionDialogEditing(editing: MutableState<Boolean>, value: Boolean) {
    editing.value = value
}

internal class FriendActionDialogStartEditing(
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setFriendActionDialogEditing(editing, true)
}
