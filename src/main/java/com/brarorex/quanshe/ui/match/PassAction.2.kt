package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Takes no busy flag, and toastMsg sits after myCity rather than after repo as in LikeAction. The
 * order must match pass's parameters.
 */
private class PassAction(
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
    private val toastMsg: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        pass(scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity,
            toastMsg, it)
    }

}
