/*
 * Click handler that stores its fixed group name g in the friend action dialog's shared group
 * state when that option is chosen.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setFriendActionDialogGroup(group: MutableState<String>, value: String) {
    group.value = value
}

internal class FriendActionDialogGroupSelect(
    private val g: String,
    private val group: MutableState<String>,
) : () -> Unit {
    override fun invoke() = setFriendActionDialogGroup(group, g)
}
