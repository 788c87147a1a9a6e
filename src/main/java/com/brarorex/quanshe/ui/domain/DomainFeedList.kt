/*
 * Fills a LazyListScope with the domain's recent posts, leaving out any post that belongs to the
 * chat currently open. The same filtered list backs the key, content type and item content, so an
 * index means the same post in all three. Building them from different lists would pair keys with
 * the wrong rows. Most fields are only handed on to DomainFeedItemContent.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.DomainPostKey as DomainPostCidKey
import com.brarorex.quanshe.ui.domain.DomainChatItemKey as DomainFeedItemKey
import com.brarorex.quanshe.ui.domain.DomainChatContentType as DomainFeedContentType

internal class DomainFeedList(
    private val summary: DomainSummary,
    private val chatCidDelegate: MutableState<String?>,
    private val me: String,
    private val onOpen: (String) -> Unit,
    private val detailDelegate: MutableState<DomainPost?>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val gateDelegate: MutableState<Boolean>,
    private val pendingDelegate: MutableState<Boolean>,
    private val domDelegate: MutableState<DomainSummary?>,
    private val showTerritoryAlertDelegate: MutableState<Boolean>,
    private val chatPostsDelegate: MutableState<List<DomainPost>>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // A null recent list counts as empty, which gives zero items.
        val recent = summary.recent ?: emptyList<DomainPost>()
        // Skip posts belonging to the chat currently open
        val posts = recent.run {
                // A null chat cid removes nothing. With chat cid a and recent cids a, b, a, only b
                // remains. The value is read each time this builder runs.
                filter { post -> !(chatCidDelegate.value != null && post.cid == chatCidDelegate.value) }
            }
        val postKey = DomainPostCidKey
        val myKey = me
        val openTarget = onOpen
        val detailDelegateLambda = detailDelegate
        val scopeLambda = scope
        val repoLambda = repo
        val didLocal = did
        val ctxLambda = ctx
        val onBackLambda = onBack
        val gateDelegateLambda = gateDelegate
        val pendingDelegateLambda = pendingDelegate
        val domDelegateLambda = domDelegate
        val showTerritoryAlertDelegateLambda = showTerritoryAlertDelegate
        val chatCidDelegateLambda = chatCidDelegate
        val chatPostsDelegateLambda = chatPostsDelegate
        // The item count comes from the filtered list, so every index passed to the key, type and
        // content lambdas is in range for posts.
        lazyColumn.items(
            count = posts.size,
            key = if (postKey != null) DomainFeedItemKey(postKey, posts) else null,
            contentType = DomainFeedContentType(NullContentType, posts),
            itemContent = DomainFeedItemContent(posts, myKey, openTarget, detailDelegateLambda, scopeLambda, repoLambda, didLocal, ctxLambda, onBackLambda, gateDelegateLambda, pendingDelegateLambda, domDelegateLambda, showTerritoryAlertDelegateLambda, chatCidDelegateLambda, chatPostsDelegateLambda).content,
        )
    }
}
