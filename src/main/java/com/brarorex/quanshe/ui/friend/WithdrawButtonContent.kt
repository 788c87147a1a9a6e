/*
 * Renders the withdraw button for one sent request. Clicking marks the nick busy, calls
 * friendRemove in the given scope, reloads every friend list on success, then clears busy.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

internal class WithdrawButtonContent(
    private val nick: String,
    private val busy: MutableState<String?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: AppRepository,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The spinner shows only while busy equals this nick, so one busy value marks at most one
        // nick.
        SmallButton("撤回", false, busy.value == nick, onClick = {
            // The nick stays marked busy until the request has finished.
            busy.value = nick
            scope.launch {
                // Only the reload is gated on success; a failed removal leaves the lists as they
                // were.
                repo.friendRemove(nick).onSuccess { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }
                // Busy is cleared after both success and failure results.
                busy.value = null
            }
        })
    }
}
