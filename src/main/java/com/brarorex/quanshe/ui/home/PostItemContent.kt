/*
 * Supplies the item content for a staggered grid of posts. For each index it takes the post from
 * the filtered list and renders it as an XhsCard. Each card callback is a small action object that
 * writes into home-screen state owned by the caller: the post list, the image viewer fields, the
 * delete target, the reported ids and the feed filters and flags. Cards therefore change the
 * screen only through those shared states. Owners and moderators both get the delete control.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope

/**
 * Every parameter is a shared state or handle that the per-card callbacks capture; the instance
 * keeps no state of its own.
 */
class PostItemContent(
    private val filtered: List<Post>,
    private val repo: AppRepository,
    private val onOpen: (String) -> Unit,
    private val me: MutableState<MeResponse?>,
    private val sharePost: MutableState<Post?>,
    private val posts: MutableState<List<Post>>,
    private val viewerFlashPid: MutableState<String>,
    private val viewerFlashLeft: MutableState<Double>,
    private val viewerUrls: MutableState<List<String>>,
    private val viewerIndex: MutableState<Int>,
    private val viewerWm: MutableState<Pair<String, String>?>,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val showFlashPaywall: MutableState<Boolean>,
    private val delTargetPid: MutableState<String>,
    private val delReason: MutableState<String>,
    private val reportedIds: MutableState<Set<String>>,
    private val sortMode: MutableState<String>,
    private val onlyFollowing: MutableState<Boolean>,
    private val topic: MutableState<String>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
) : Lambda<Unit>(4), Function4<LazyStaggeredGridItemScope, Int, Composer, Int, Unit> {
    /**
     * The index must be within filtered, so the grid's item count has to match filtered.size. If
     * me is null, isOwner is false and no delete control is offered. Callbacks that capture only
     * screen-wide state are wrapped in remember. Those that capture p (PostsUpdater, ViewerOpener,
     * FlashOpenLauncher), and ReloadFeed, are built anew on each recomposition.
     */
    private val content: @Composable LazyStaggeredGridItemScope.(Int) -> Unit = { index ->
        val p = filtered[index]
        val isOwner: Boolean = me.value?.isOwner == true || me.value?.isModerator == true
        XhsCard(
            post = p,
            repo = repo,
            onOpen = onOpen,
            onShare = remember { PostShareSelector(sharePost) },
            onPostChanged = PostsUpdater(posts, p),
            onOpenViewer = ViewerOpener(p, viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex, viewerWm),
            onFlashOpen = FlashOpenLauncher(scope, repo, ctx, viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex, showFlashPaywall),
            onShowFlashPaywall = remember { ShowFlashPaywallAction(showFlashPaywall) },
            canDelete = isOwner,
            onRequestDelete = remember { SelectDeleteTarget(delTargetPid, delReason) },
            onReported = remember { ReportedIdAdder(reportedIds) },
            onBlocked = ReloadFeed(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing),
        )
    }

    /**
     * The grid's item scope and index are forwarded together with the composer and change flags.
     */
    override fun invoke(item: LazyStaggeredGridItemScope, index: Int, composer: Composer, changed: Int) {
        // The compiled composable body takes the composer and change flags as trailing arguments
        @Suppress("UNCHECKED_CAST")
        (content as Function4<LazyStaggeredGridItemScope, Int, Composer, Int, Unit>).invoke(item, index, composer, changed)
    }
}
