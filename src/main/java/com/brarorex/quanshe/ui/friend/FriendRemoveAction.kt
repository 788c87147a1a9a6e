/*
 * Suspend version of the delete flow, for callers that already run inside a coroutine and supply
 * the identifier themselves. It removes that friend, passes the shared lists to reloadFriends on
 * success, and shows a success or failure toast.
 */
package com.brarorex.quanshe.ui.friend

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository

class FriendRemoveAction(
    private val repo: AppRepository,
    private val nick: String,
    private val ctx: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
    private val busy: MutableState<String?>
) {
    suspend operator fun invoke() {
        repo.friendRemove(nick).onSuccess {
            reloadFriends(scope, repo, friends, requests, sent, blocked, loading)
            Toast.makeText(ctx, "已删除好友", Toast.LENGTH_SHORT).show()
        }.onFailure {
            Toast.makeText(ctx, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show()
        }
        // This runs after either branch, so the busy marker is released whether the removal
        // succeeded or failed.
        busy.value = null
    }
}
