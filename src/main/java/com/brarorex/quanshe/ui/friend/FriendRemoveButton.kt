/*
 * Renders the 解除 button for one nickname. A press marks busy, calls friendBlock with false,
 * reloads every friend list on success, and then clears the busy marker shared across rows.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FriendRemoveButton(
    private val nick: String,
    private val busy: MutableState<String?>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // The third argument is true only while busy holds this row's nick. Since busy is shared,
        // a call from another row leaves it false here.
        SmallButton("解除", false, busy.value == nick) {
            busy.value = nick
            scope.launch {
                repo.friendBlock(nick, false).onSuccess { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }
                // Reset unconditionally after the call, so a failed request still frees the
                // button.
                busy.value = null
            }
        }
    }
}
