/*
 * Asks the repository to undo a match for a nickname and then reloads everything through
 * loadAll(), but only when that call succeeds.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UndoMatchAction(private val scope: CoroutineScope, private val repo: AppRepository, private val loading: MutableState<Boolean>, private val error: MutableState<String>, private val cards: MutableState<List<MatchCard>>, private val quota: MutableState<MatchQuota>, private val likedMe: MutableState<List<MatchCard>>, private val mine: MutableState<List<MatchCard>>, private val mutual: MutableState<List<MatchCard>>, private val myCity: MutableState<String>) : (String) -> Unit {
    /**
     * The repository call runs inside a coroutine on the captured scope, so invoke returns at
     * once. A failed Result leaves every holder untouched, with no error or toast set here.
     */
    override fun invoke(nick: String) { scope.launch { val r = repo.matchUndo(nick); if (r.isSuccess) {
                        loadAll(scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity) } } }
}
