package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Friends screen helpers shared by the Friend* actions and item keys.

/** Same identifier rule as the actions: anonymous id first, nickname as fallback. */
internal fun keyOf(f: FriendItem): String = f.anon ?: f.nick.orEmpty()

/** Reloads all four lists; a failed request leaves them as they were. */
internal fun reloadFriends(
    scope: CoroutineScope,
    repo: AppRepository,
    friends: MutableState<List<FriendItem>>,
    requests: MutableState<List<FriendItem>>,
    sent: MutableState<List<FriendItem>>,
    blocked: MutableState<List<FriendItem>>,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        loading.value = true
        repo.friendList().onSuccess { r ->
            friends.value = r.friends ?: emptyList()
            requests.value = r.requests ?: emptyList()
            sent.value = r.sent ?: emptyList()
            blocked.value = r.blacklist ?: emptyList()
        }
        loading.value = false
    }
}
