/*
 * Blocks one friend through the repository and, only when that call succeeds, passes the shared
 * friend, request, sent and blocked lists to reloadFriends. The invoke operator suspends, so the
 * caller must run it inside a coroutine.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository

class FriendBlockAction(
    private val repo: AppRepository,
    private val item: FriendItem,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
    private val acting: MutableState<FriendItem?>
) {
    suspend operator fun invoke() {
        // The anonymous id identifies the friend; the nickname is the fallback
        val anon = item.anon ?: item.nick.orEmpty()
        repo.friendBlock(anon, true).onSuccess {
            reloadFriends(scope, repo, friends, requests, sent, blocked, loading)
        }
        // This runs on success and failure alike, so the acting marker is always released once the
        // block call returns.
        acting.value = null
    }
}
