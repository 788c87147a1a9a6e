/*
 * Renders the friends section header with the current list size; reading friends.value makes it
 * recompose when the list changes.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.FriendItem

/** “好友”分区头 */
@Composable
internal fun LazyItemScope.FriendsHeaderItem(
    friends: MutableState<List<FriendItem>>
) {
    SectionHeader("好友", friends.value.size, null) {}
}
