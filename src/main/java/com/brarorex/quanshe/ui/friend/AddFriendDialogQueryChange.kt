/*
 * Text-change handler that copies every edit of the search query straight into the shared query
 * state, with no length limit.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

private fun setAddFriendDialogQuery(query: MutableState<String>, value: String) {
    query.value = value
}

internal class AddFriendDialogQueryChange(
    private val query: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) = setAddFriendDialogQuery(query, it)
}
