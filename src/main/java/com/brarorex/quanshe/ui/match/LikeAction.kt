/*
 * Sends a like for a match card and refreshes the match data afterwards. The LikeAction class
 * binds a card to an id callback, and the private LikeAction function forwards an id to like along
 * with the screen's state holders. like sets busy and calls matchLike inside scope. It then writes
 * a toast from the result and, on success, starts loadAll.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Binds one card to an id callback, so a row gets a no-argument click handler that always sends
 * that card's targetId.
 */
internal class LikeAction(
    private val onLike: (String) -> Unit,
    private val c: MatchCard
) : () -> Unit {
    override fun invoke() {
        // A null nick falls back to the anon id, as targetId gives.
        onLike(c.targetId)
    }
}

private fun LikeAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repo: AppRepository,
    toastMsg: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    cards: MutableState<List<MatchCard>>,
    quota: MutableState<MatchQuota>,
    likedMe: MutableState<List<MatchCard>>,
    mine: MutableState<List<MatchCard>>,
    mutual: MutableState<List<MatchCard>>,
    myCity: MutableState<String>,
): (String) -> Unit = object : (String) -> Unit {
    override fun invoke(it: String) {
        // note keeps its default, so matchLike always receives an empty note from this path.
        like(scope, busy, repo, toastMsg, loading, error, cards, quota,
            likedMe, mine, mutual, myCity, it)
    }

}

// Drops the call while a like is in flight; on success the toast tells whether it matched and
// every list reloads.
internal fun like(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repository: AppRepository,
    toastMsg: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    cards: MutableState<List<MatchCard>>,
    quota: MutableState<MatchQuota>,
    likedMe: MutableState<List<MatchCard>>,
    mine: MutableState<List<MatchCard>>,
    mutual: MutableState<List<MatchCard>>,
    myCity: MutableState<String>,
    nick: String,
    note: String = "",
) {
    // A second tap while a request is still running returns here, so only one matchLike runs at a
    // time.
    if (busy.value) return
    busy.value = true
    scope.launch {
        repository.matchLike(nick, note).onSuccess { res ->
            toastMsg.value = if (res.matched == true) "匹配成功！你们互相喜欢，可以聊天了"
                             else "已送出喜欢，等 TA 的回应"
            // loadAll only launches a new coroutine, so busy is cleared below before the reload
            // has finished.
            loadAll(scope, repository, loading, error, cards, quota, likedMe, mine, mutual, myCity)
        }.onFailure { e -> toastMsg.value = errMsg(e).ifBlank { "操作失败" } }
        busy.value = false
    }
}
