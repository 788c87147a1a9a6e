/*
 * Fills a lazy staggered grid with cards for the domain's recent posts. It takes the domain's
 * recent posts, drops the one whose cid matches the chat state, and emits one card per remaining
 * post. Each card gets three callbacks. One opens a "user/" route for an author, one stores the
 * post in detail state, and one deletes the post and then calls reloadDomainHome with the same
 * state that DeletePost uses.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DomainWaterfallItems(
    private val d: DomainSummary,
    private val chatCid: androidx.compose.runtime.MutableState<String?>,
    private val me: String,
    private val onOpen: (String) -> Unit,
    private val detail: androidx.compose.runtime.MutableState<DomainPost?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: android.content.Context,
    private val onBack: () -> Unit,
    private val gate: androidx.compose.runtime.MutableState<Boolean>,
    private val pending: androidx.compose.runtime.MutableState<Boolean>,
    private val dom: androidx.compose.runtime.MutableState<DomainSummary?>,
    private val showTerritoryAlert: androidx.compose.runtime.MutableState<Boolean>,
    private val chatPosts: androidx.compose.runtime.MutableState<List<DomainPost>>,
) : ((LazyStaggeredGridScope) -> Unit) {
    override fun invoke(grid: LazyStaggeredGridScope) {
        // The post currently open in the chat panel is left out of the feed.
        val feed = (d.recent ?: emptyList()).filter { chatCid.value == null || it.cid != chatCid.value }
            // A null recent list gives zero items. Each item is keyed by its post id, or by the
            // string form of its hashCode when the id is null.
            grid.items(count = feed.size, key = { i -> feed[i].id ?: feed[i].hashCode().toString() }) { idx ->
                val c = feed[idx]
                DomainFeedWaterfallCard(
                    c,
                    me,
                    { a -> onOpen("user/$a") },
                    { detail.value = it },
                    { pp ->
                        scope.launch {
                            // The delete and the reload run in order in one coroutine, so the
                            // reload starts only after the delete call returns.
                            repo.domainPostDelete(did, pp.id ?: "")
                            reload(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
                        }
                    },
                )
            }
    }
}
