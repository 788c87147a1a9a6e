/*
 * Renders accept and reject buttons for one incoming request, identified by nick. Each button
 * writes nick into busy and launches the repository call on scope. Only if the call succeeds does
 * it pass all four lists and loading to reloadFriends. It then resets busy.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 请求底部按钮：同意 拒绝 */
@Composable
internal fun RowScope.RequestActions(
    nick: String,
    scope: CoroutineScope,
    busy: MutableState<String?>,
    repo: AppRepository,
    friends: MutableState<List<FriendItem>>,
    requests: MutableState<List<FriendItem>>,
    sent: MutableState<List<FriendItem>>,
    blocked: MutableState<List<FriendItem>>,
    loading: MutableState<Boolean>
) {
    SmallButton("同意", true, busy.value == nick) {
        busy.value = nick
        scope.launch {
            val r = repo.friendAccept(nick)
            r.onSuccess { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }
            // Runs after the success branch either way, so a failed accept still releases busy.
            busy.value = null
        }
    }
    Spacer(Modifier.width(8.dp))
    SmallButton("拒绝", false, false) {
        busy.value = nick
        scope.launch {
            val r = repo.friendReject(nick)
            r.onSuccess { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }
            // Likewise reset after a failed reject.
            busy.value = null
        }
    }
}
