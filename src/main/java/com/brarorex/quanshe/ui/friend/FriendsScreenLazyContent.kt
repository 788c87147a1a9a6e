/*
 * Fills the friends screen's lazy list as a function applied to a LazyListScope. It emits incoming
 * requests, the friends split into expandable groups, sent requests, blocked users, and then
 * bottom spacing. Each row gets the same shared list and busy states, so actions taken in one
 * section can update the others.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every list and flag the rows need, so invoke can hand each row the states that actions and
 * reloads write to.
 */
internal class FriendsScreenLazyContent(
 private val requestsState: MutableState<List<FriendItem>>,
 private val groupNames: List<String>,
 private val grouped: Map<String, List<FriendItem>>,
 private val friendsState: MutableState<List<FriendItem>>,
 private val sentState: MutableState<List<FriendItem>>,
 private val blockedState: MutableState<List<FriendItem>>,
 private val busyState: MutableState<String?>,
 private val scope: CoroutineScope,
 private val repo: AppRepository,
 private val loadingState: MutableState<Boolean>,
 private val openGroupsState: MutableState<Set<String>>,
 private val actingState: MutableState<FriendItem?>,
 private val deleteTargetState: MutableState<FriendItem?>,
) : (LazyListScope) -> Unit {
 override fun invoke(listScope: LazyListScope) {
  listScope.apply {
   // The requests section, header included, is emitted only when there is at least one request;
   // the sent and blocked sections below follow the same rule.
   if (requestsState.value.isNotEmpty()) {
    item { with(RequestsHeader(requestsState)) { Content() } }
    // Lazy list keys must be unique across the whole list, so each key is paired with its
    // section to keep the same user in two sections from colliding.
    items(
     requestsState.value, key = { "req" to (it.anon ?: "req:${it.nick}") }) { req ->
     RequestItem(req, requestsState, busyState, scope, repo, friendsState, sentState, blockedState, loadingState)
    }
   }
   // The friends header is always shown, even with no friends, unlike the other section headers.
   item { FriendsHeader(friendsState) }
   if (friendsState.value.isEmpty()) {
    item { Text("还没有好友", color = MutedText, fontSize = 13.sp, modifier = Modifier.padding(vertical = 8.dp)) }
   } else groupNames.forEach { g ->
    val members = grouped[g] ?: emptyList()
    // Members of a group are only listed while the group is expanded
    val expanded = g in openGroupsState.value
    // A name in groupNames with no entry in grouped still gets a header, with an empty member
    // list.
    item { GroupHeader(g, members, expanded, openGroupsState) }
    // Keys pair the group with the nick, e.g. "家人" to "bob", so nicks must be unique within a
    // group for keys to stay unique.
    if (expanded) items(
     members, key = { g to it.nick }) { f ->
     GroupItem(
      f, busyState,
     actingState, deleteTargetState)
    }
   }
   if (sentState.value.isNotEmpty()) {
    item { SentHeader(sentState) }
    // The prefix keeps a nick-only key apart from an anon key: anon "bob" gives "bob", while nick
    // "bob" with no anon gives "sent:bob".
    items(sentState.value, key = { "sent" to (it.anon ?: "sent:${it.nick}") }) { f ->
     SentItem(f, friendsState, requestsState, sentState, blockedState, busyState, scope, repo, loadingState)
    }
   }
   if (blockedState.value.isNotEmpty()) {
    item { BlockedHeader(blockedState) }
    items(blockedState.value, key = { "blocked" to (it.anon ?: "blocked:${it.nick}") }) { f ->
     BlockedItem(f, friendsState, requestsState, sentState, blockedState, busyState, scope, repo, loadingState)
    }
   }
   // The spacer is always the last item, so it adds room below whichever section ends the list.
   item { Spacer(Modifier.height(12.dp)) }
  }
 }
}
