/*
 * Bundles the coroutine scope, context, repository and five UI states into a no-argument action,
 * so a caller can start loadRecommend without passing them each time.
 */
package com.brarorex.quanshe.ui.recommend

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.RecommendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

class RecommendLoadAction(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val repo: AppRepository,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val itemsState: MutableState<List<RecommendItem>>,
    private val geoOnState: MutableState<Boolean>,
    private val hintState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Every call passes the same held state objects, so repeated invocations all share one set
        // of states.
        loadRecommend(scope, ctx, repo, loadingState, errorState, itemsState, geoOnState, hintState)
    }
}
