package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 刷新按钮点击：重新拉取全部数据
 *
 * Wraps loadAll as a no-argument callback. Every state holder is passed straight through, so the
 * reload writes into the same state the screen reads.
 */
internal class LoadAllAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val cards: MutableState<List<MatchCard>>,
    private val quota: MutableState<MatchQuota>,
    private val likedMe: MutableState<List<MatchCard>>,
    private val mine: MutableState<List<MatchCard>>,
    private val mutual: MutableState<List<MatchCard>>,
    private val myCity: MutableState<String>
) : () -> Unit {
    /**
     * Only forwards the held states. All fetching and updating happens in loadAll, which gets the
     * same MutableState objects the screen reads.
     */
    override fun invoke() {
        loadAll(scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity)
    }
}

// Runs the five requests one after another in a single coroutine. Only a failure to load
// candidates sets the error text; the other four fail silently and keep their previous values.
internal fun loadAll(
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
) {
    scope.launch {
        loading.value = true
        error.value = ""
        repository.matchCandidates(limit = 20).onSuccess { r ->
            cards.value = r.cards ?: emptyList()
            r.quota?.let { quota.value = it }
        }.onFailure { e ->
            error.value = e.message ?: "加载失败"
        }
        repository.matchLikedMe().onSuccess { likedMe.value = it.list ?: emptyList() }
        repository.matchMine().onSuccess { mine.value = it.list ?: emptyList() }
        repository.matchMutual().onSuccess { mutual.value = it.list ?: emptyList() }
        repository.me().onSuccess { me -> myCity.value = me.city ?: me.province ?: "" }
        loading.value = false
    }
}
