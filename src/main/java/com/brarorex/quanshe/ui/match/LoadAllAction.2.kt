package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps loadAll as a no-argument callback. Every state holder is passed straight through, so the
 * reload writes into the same state the screen reads.
 */
private class LoadAllAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val cards: MutableState<List<MatchCard>>,
    private val quota: MutableState<MatchQuota>,
    private val likedMe: MutableState<List<MatchCard>>,
    private val mine: MutableState<List<MatchCard>>,
    private val mutual: MutableState<List<MatchCard>>,
    private val myCity: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        loadAll(scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity)
    }

}
