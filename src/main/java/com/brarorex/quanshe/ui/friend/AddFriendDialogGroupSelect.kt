/*
 * Click handler that writes its fixed group name g into the shared group state, so choosing that
 * option selects it.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setAddFriendDialogGroup(group: MutableState<String>, value: String) {
    group.value = value
}

internal class AddFriendDialogGroupSelect(
    private val g: String,
    private val group: MutableState<String>,
) : () -> Unit {
    override fun invoke() = setAddFriendDialogGroup(group, g)
}
