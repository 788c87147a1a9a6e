/*
 * Click handler for one search result that marks its user u as the picked entry in the shared
 * state, replacing any earlier pick.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.UserSearchItem

private fun setAddFriendDialogPicked(picked: MutableState<UserSearchItem?>, value: UserSearchItem?) {
    picked.value = value
}

internal class AddFriendDialogSelectUser(
    private val u: UserSearchItem,
    private val picked: MutableState<UserSearchItem?>,
) : () -> Unit {
    override fun invoke() = setAddFriendDialogPicked(picked, u)
}
