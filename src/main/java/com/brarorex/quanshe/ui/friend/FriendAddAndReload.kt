/*
 * Sends a friend request through the repository and, only when it succeeds, clears the show-add
 * flag and reloads every friend list through reloadFriends with the same shared states.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun friendAddAndReload(
 repo: AppRepository, target: String, msg: String, remark: String, group: String, 
 showAddState: MutableState<Boolean>, scope: CoroutineScope,
 friendsState: MutableState<List<FriendItem>>, requestsState: MutableState<List<FriendItem>>,
 sentState: MutableState<List<FriendItem>>, blockedState: MutableState<List<FriendItem>>,
 loadingState: MutableState<Boolean>, ) {
 // An all-digit target is looked up as a uid, anything else as a nickname
 val type = if (target.all { it.isDigit() }) "uid" else "nick"
 // An empty target also counts as all digits, because all() on an empty string is true, so it is
 // sent as uid; "10086" gives uid and "bob7" gives nick.
 repo.friendAdd(target, msg, remark, group, type)
  .onSuccess { _ ->
   showAddState.value = false;
   // On failure nothing here runs, so the add flag stays set and no reload happens.
   reloadFriends(scope, repo, friendsState, requestsState, sentState, blockedState, loadingState)
  }
}
