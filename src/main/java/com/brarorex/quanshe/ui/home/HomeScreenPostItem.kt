/*
 * Adds one staggered-grid item per post in the filtered list and renders each as an XhsCard whose
 * callbacks only write into MutableState holders passed in by the caller. Like changes rewrite the
 * matching post in postsState by id, viewer events fill the viewer URL, index, flash and watermark
 * states, and delete or report requests record their targets. A block runs reload with the current
 * sort, following and topic settings. Flash images are opened asynchronously in scope and end in
 * the viewer, the paywall flag or a toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

// 瀑布流卡片：为列表里的每个帖子构造 XhsCard
internal fun LazyStaggeredGridScope.HomeScreenPostItem(
    filtered: List<Post>,
    repo: AppRepository,
    onOpen: (String) -> Unit,
    meState: MutableState<MeResponse?>,
    sharePostState: MutableState<Post?>,
    postsState: MutableState<List<Post>>,
    viewerFlashPidState: MutableState<String?>,
    viewerFlashLeftState: MutableState<Double>,
    viewerUrlsState: MutableState<List<String>?>,
    viewerIndexState: MutableState<Int>,
    viewerWmState: MutableState<Pair<String?, String?>>,
    scope: CoroutineScope,
    ctx: Context,
    showFlashPaywallState: MutableState<Boolean>,
    delTargetPidState: MutableState<String>,
    delReasonState: MutableState<String>,
    reportedIdsState: MutableState<Set<String>>,
    // reload 需要的状态
    sortModeState: MutableState<String>,
    onlyFollowingState: MutableState<Boolean>,
    topicState: MutableState<String>,
    errorState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    refreshingState: MutableState<Boolean>
) {
    // Items are addressed by position only, so each lambda reads whichever post sits at index i in
    // the filtered list passed to this call.
    items(filtered.size) { i ->
        val p = filtered[i]
        val me by meState
        // Deleting is allowed only when isOwner or isModerator is exactly true, so a null me or
        // null flags give false.
        val canDelete = (me?.isOwner == true) || (me?.isModerator == true)
        XhsCard(
            post = p,
            repo = repo,
            onOpen = onOpen,
            onShare = { sharePostState.value = it },
            onPostChanged = { likes, liked ->
                val old = postsState.value
                postsState.value = old.map { if (it.id == p.id) it.copy(likes = likes, liked = liked) else it }
            },
            onOpenViewer = { pid, title ->
                viewerFlashPidState.value = null
                viewerFlashLeftState.value = -1.0
                viewerUrlsState.value = (p.images ?: listOf(p.cover ?: ""))
                    .filter { it.isNotBlank() }
                    .map { fullUrl(it) ?: it }
                viewerIndexState.value = 0
                viewerWmState.value = null to null
            },
            onFlashOpen = { pid, idx ->
                scope.launch {
                    // flashOpen yields a Result, and both handlers are attached below, so exactly
                    // one of the success and failure branches runs per call.
                    val r = repo.flashOpen(pid, idx)
                    r.onSuccess { res ->
                        val url = res.url ?: ""
                        // A null url is turned into an empty string first, so a missing url and a
                        // blank url both end in this toast and leave the viewer state untouched.
                        if (url.isBlank()) {
                            Toast.makeText(ctx, "这张图暂时看不了", Toast.LENGTH_SHORT).show()
                        } else {
                            // Setting the pid marks the viewer as showing a flash image, unlike
                            // onOpenViewer, which clears it to null.
                            viewerFlashPidState.value = pid
                            // A missing left value falls back to -1.0, the same value onOpenViewer
                            // writes for ordinary images.
                            viewerFlashLeftState.value = res.left ?: -1.0
                            // Only the single returned image is shown, resolved with fullUrl and
                            // falling back to the raw url when fullUrl returns null.
                            val urls = listOf(fullUrl(url) ?: url)
                            viewerUrlsState.value = urls
                            viewerIndexState.value = 0
                        }
                    }
                    r.onFailure { e ->
                        if (e is HttpException && e.code() == 402) {
                            // HTTP 402 (Payment Required) raises the paywall flag instead of a
                            // toast.
                            showFlashPaywallState.value = true
                        } else {
                            // A blank error text is mapped to null so that the generic fallback
                            // message is shown instead of an empty toast.
                            val msg = errMsg(e).ifBlank { null }
                            Toast.makeText(ctx, msg ?: "打开失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
            onShowFlashPaywall = { showFlashPaywallState.value = true },
            canDelete = canDelete,
            onRequestDelete = { delPid ->
                delTargetPidState.value = delPid
                delReasonState.value = ""
            },
            onReported = { rid ->
                reportedIdsState.value = reportedIdsState.value + rid
            },
            onBlocked = {
                reload(scope, repo, sortModeState, onlyFollowingState, topicState,
                    postsState, errorState, loadingState, refreshingState)
            }
        )
    }
}
