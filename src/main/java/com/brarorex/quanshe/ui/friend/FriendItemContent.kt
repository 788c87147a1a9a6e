/*
 * Renders one blocked entry as a friend row with an unblock button, passing all shared list states
 * through so the button can reload them.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository

class FriendItemContent(
    private val items: List<Any?>,
    private val busy: MutableState<String?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: AppRepository,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws if the entry at index is not a FriendItem, so callers must point it only
        // at FriendItem positions.
        val friend = items[index] as FriendItem
        // The unblock target is anon when set, otherwise nick, otherwise an empty string.
        FriendRow(friend, "已拉黑", UnblockButtonContent(friend.anon ?: friend.nick.orEmpty(), busy, scope, repo, friends, requests, sent, blocked, loading))
    }
}
