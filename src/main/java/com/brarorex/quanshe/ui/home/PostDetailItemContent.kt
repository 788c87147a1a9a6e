package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 详情 Composable 调用：以 LazyItemScope 为接收者渲染帖子头部卡片。 */
@Composable
internal fun LazyItemScope.PostDetailItemContent(
    post: DetailPost, pid: String, onOpen: (String) -> Unit,
    postState: MutableState<DetailPost?>,
    viewerFlashPid: MutableState<String>,
    viewerFlashLeft: MutableState<Double>,
    viewerUrls: MutableState<List<String>>,
    viewerIndex: MutableState<Int>,
    scope: CoroutineScope, repo: AppRepository, ctx: Context,
    viewerVideoUrl: MutableState<String>,
    viewerVideoFlashLeft: MutableState<Double>,
    goneReason: MutableState<String>,
    error: MutableState<String>,
    showFlashPaywall: MutableState<Boolean>,
    receipts: MutableState<FlashReceiptsResponse>,
    showReceipts: MutableState<Boolean>,
    errThrowable: MutableState<Throwable?>,
    recorded: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    showGift: MutableState<Boolean>,
) {
    val onVote = voteAction(post, postState)
    // Cached without keys, so this always writes to the state holders from the first composition,
    // even if different ones are passed later.
    val onOpenFlash = remember { flashPidAction(viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex) }
    val onApproach: (Int) -> Unit = { i ->
        scope.launch {
            // Launched on scope so the load runs outside composition; each approach starts its own
            // coroutine.
            loadFlash(repo, pid, i, ctx, scope, viewerVideoUrl, viewerVideoFlashLeft,
                viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex, postState,
                goneReason, error, showFlashPaywall)
        }
    }
    // Unremembered lambdas capture the current pid and scope on every composition, while
    // remembered ones keep their first captures. A poll update made while postState is null leaves
    // it null.
    PostHead(
        post, onVote, onOpenFlash, onApproach, remember { { showFlashPaywall.value = true } },
        onOpen, pid,
        onOpenReceipts = remember { { r: FlashReceiptsResponse -> receipts.value = r; showReceipts.value = true } },
        onRetry = { reload(scope, repo, pid, ctx, postState, goneReason, error, errThrowable, recorded, loading) },
        onGift = remember { { showGift.value = true } },
        onPollUpdate = remember { { np: Poll -> postState.value = postState.value?.copy(poll = np) } },
        reloadPost = { reload(scope, repo, pid, ctx, postState, goneReason, error, errThrowable, recorded, loading) },
    )
}
