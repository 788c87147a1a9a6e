/*
 * Turns the shared like() function into a one-argument callback. The scope, repository and every
 * match-screen state holder are captured once at construction, and each call forwards them
 * unchanged along with the String it receives.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

class LikeCardAction(private val scope: CoroutineScope, private val busy: MutableState<Boolean>, private val repo: AppRepository, private val toastMsg: MutableState<String>, private val loading: MutableState<Boolean>, private val error: MutableState<String>, private val cards: MutableState<List<MatchCard>>, private val quota: MutableState<MatchQuota>, private val likedMe: MutableState<List<MatchCard>>, private val mine: MutableState<List<MatchCard>>, private val mutual: MutableState<List<MatchCard>>, private val myCity: MutableState<String>) : (String) -> Unit {
    /**
     * The argument order must follow like()'s parameter list, where busy and toastMsg come before
     * loading, unlike the order used by the pass actions.
     */
    override fun invoke(it: String) { like(scope, busy, repo, toastMsg, loading, error, cards, quota, likedMe, mine, mutual, myCity, it) }
}
