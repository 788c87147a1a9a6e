/*
 * Wraps like() as a (String) -> Unit for user-level taps. Its body matches the card action
 * exactly, so both routes hand like() the same captured state and scope.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

class LikeUserAction(private val scope: CoroutineScope, private val busy: MutableState<Boolean>, private val repo: AppRepository, private val toastMsg: MutableState<String>, private val loading: MutableState<Boolean>, private val error: MutableState<String>, private val cards: MutableState<List<MatchCard>>, private val quota: MutableState<MatchQuota>, private val likedMe: MutableState<List<MatchCard>>, private val mine: MutableState<List<MatchCard>>, private val mutual: MutableState<List<MatchCard>>, private val myCity: MutableState<String>) : (String) -> Unit {
    /**
     * Each call passes the holder objects, not snapshots of their values, so like() always sees
     * the screen's live state, whichever route triggered it.
     */
    override fun invoke(it: String) { like(scope, busy, repo, toastMsg, loading, error, cards, quota, likedMe, mine, mutual, myCity, it) }
}
