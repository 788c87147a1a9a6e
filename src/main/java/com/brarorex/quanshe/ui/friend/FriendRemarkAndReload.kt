/*
 * Saves a friend's remark and group, reloads the friend lists when the save succeeds, and then
 * clears the acting selection.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun friendRemarkAndReload(
 repo: AppRepository, friend: FriendItem, remark: String, group: String, 
 scope: CoroutineScope,
 friendsState: MutableState<List<FriendItem>>, requestsState: MutableState<List<FriendItem>>,
 sentState: MutableState<List<FriendItem>>, blockedState: MutableState<List<FriendItem>>,
 loadingState: MutableState<Boolean>, actingState: MutableState<FriendItem?>, ) {
 // The friend is identified by anon when it is present and by nick otherwise.
 val k = friend.anon ?: friend.nick ?: ""
 repo.friendRemark(k, remark, group)
  .onSuccess { _ ->
   reloadFriends(scope, repo, friendsState, requestsState, sentState, blockedState, loadingState);
  }
 // This runs after the call returns whether it succeeded or failed, because it sits outside
 // onSuccess.
 actingState.value =
  null
}
