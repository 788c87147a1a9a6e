package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the same state as LoadAllAction plus busy and toastMsg. The card id given to invoke is
 * passed to like as the last argument.
 */
private class LikeAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val toastMsg: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val cards: MutableState<List<MatchCard>>,
    private val quota: MutableState<MatchQuota>,
    private val likedMe: MutableState<List<MatchCard>>,
    private val mine: MutableState<List<MatchCard>>,
    private val mutual: MutableState<List<MatchCard>>,
    private val myCity: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The argument order must follow like's parameters. Here busy comes second and toastMsg
        // follows repo.
        like(scope, busy, repo, toastMsg, loading, error, cards, quota,
            likedMe, mine, mutual, myCity, it)
    }

}
