/*
 * Accepts one pending friend request when called as a plain function. It marks the nickname as
 * busy, calls the repository in the given scope, reloads all four lists through reloadFriends on
 * success, then clears busy.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AcceptRequestAction(
    private val nick: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<String?>,
    private val repo: AppRepository,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Set before launching, so the busy marker holds this nickname before the coroutine even
        // starts.
        busy.value = nick
        scope.launch {
            repo.friendAccept(nick).onSuccess { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }
            // Runs once friendAccept returns, whether or not it succeeded.
            busy.value = null
        }
    }
}
