package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/** 刷新按钮点击：重新拉取全部数据 */
internal class LoadAllAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val cards: MutableState<List<MatchCard>>,
    private val quota: MutableState<MatchQuota?>,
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
