/*
 * Confirms a friend removal: it clears the delete target, marks the friend as busy, then launches
 * the removal on the given scope. On success the shared lists go to reloadFriends and a success
 * toast is shown; on failure an error toast is shown instead.
 */
package com.brarorex.quanshe.ui.friend

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

class FriendDeleteClick(
    private val f: FriendItem,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val deleteTarget: MutableState<FriendItem?>,
    private val busy: MutableState<String?>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val nick = f.anon ?: f.nick.orEmpty()
        deleteTarget.value = null
        // Busy holds the same identifier that is passed to friendRemove, and it is reset to null
        // only after the launched call returns, whichever way it went.
        busy.value = nick
        scope.launch {
            repo.friendRemove(nick).onSuccess {
                reloadFriends(scope, repo, friends, requests, sent, blocked, loading)
                Toast.makeText(ctx, "已删除好友", Toast.LENGTH_SHORT).show()
            }.onFailure {
                Toast.makeText(ctx, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show()
            }
            busy.value = null
        }
    }
}
