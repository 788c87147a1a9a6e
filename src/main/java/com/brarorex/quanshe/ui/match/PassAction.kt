/*
 * Sends a pass for a match card and reloads the match data when the pass succeeds. The PassAction
 * class binds a card to an id callback. The private PassAction function forwards an id to pass
 * along with the screen's state holders. pass calls matchPass inside scope and launches loadAll on
 * success. On failure it sets the toast to errMsg, or to 操作失败 when that text is blank.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PassAction(
    private val onPass: (String) -> Unit,
    private val c: MatchCard
) : () -> Unit {
    override fun invoke() {
        // Like LikeAction, a null nick reaches onPass as the anon id.
        onPass(c.targetId)
    }
}

/**
 * Here toastMsg comes after myCity, unlike the like builder, so the arguments must be matched by
 * position.
 */
private fun PassAction(
    scope: CoroutineScope,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    cards: MutableState<List<MatchCard>>,
    quota: MutableState<MatchQuota>,
    likedMe: MutableState<List<MatchCard>>,
    mine: MutableState<List<MatchCard>>,
    mutual: MutableState<List<MatchCard>>,
    myCity: MutableState<String>,
    toastMsg: MutableState<String>,
): (String) -> Unit = object : (String) -> Unit {
    override fun invoke(it: String) {
        pass(scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity,
            toastMsg, it)
    }

}

// No busy guard; a successful pass reloads every list.
internal fun pass(
    scope: CoroutineScope,
    repository: AppRepository,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    cards: MutableState<List<MatchCard>>,
    quota: MutableState<MatchQuota>,
    likedMe: MutableState<List<MatchCard>>,
    mine: MutableState<List<MatchCard>>,
    mutual: MutableState<List<MatchCard>>,
    myCity: MutableState<String>,
    toastMsg: MutableState<String>,
    nick: String,
) {
    scope.launch {
        // A successful pass sets no toast; the change only shows up through the reloaded lists.
        repository.matchPass(nick).onSuccess { loadAll(scope, repository, loading, error, cards, quota, likedMe, mine, mutual, myCity) }
            .onFailure { e -> toastMsg.value = errMsg(e).ifBlank { "操作失败" } }
    }
}
