/*
 * Renders the items of a post detail list by wiring UI callbacks to MutableState holders and
 * coroutine actions supplied by the caller. The LazyItemScope extension draws the post header
 * through PostHead. Each of its callbacks either writes one of those states directly or launches
 * work through loadFlash or reload with the same state objects, so the owning screen sees every
 * change. The class is built once with the same dependencies and then invoked with a list index.
 * It draws one top-level comment and that comment's replies, showing at most three replies until
 * the user expands the list.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Mist as mist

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
    goneReason: MutableState<String?>,
    error: MutableState<String?>,
    showFlashPaywall: MutableState<Boolean>,
    receipts: MutableState<FlashReceiptsResponse>,
    showReceipts: MutableState<Boolean>,
    errThrowable: MutableState<Throwable?>,
    recorded: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    showGift: MutableState<Boolean>,
) {
    // This is not remembered, so voteAction runs on every recomposition and is rebuilt from the
    // post passed in that time.
    val onVote = voteAction(post, postState)
    // A remember with no keys keeps the first instance, so it keeps pointing at the MutableState
    // objects passed on the first composition.
    val onOpenFlash = remember { PostDetailViewerOpenAction(viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex) }
    // Each call with image index i starts a new coroutine in the caller's scope, so rapid repeated
    // calls can overlap.
    val onApproach: (Int) -> Unit = { i ->
        scope.launch {
            // The caller's scope is passed on as well, so loadFlash can launch more work of its
            // own.
            loadFlash(repo, pid, i, ctx, scope, viewerVideoUrl, viewerVideoFlashLeft,
                viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex, postState,
                goneReason, error, showFlashPaywall)
        }
    }
    // onRetry and reloadPost call reload with the same arguments. onPollUpdate copies the current
    // post with the new poll, but if postState is null the ?. leaves it null.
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

/**
 * Holds every dependency for comment rows so the list can call one instance per index instead of
 * passing about twenty arguments each time.
 */
internal class PostDetailItemContent(
    private val items: List<*>,
    private val kidMap: Map<String?, List<com.brarorex.quanshe.data.model.DetailComment>>,
    private val onOpen: (String) -> Unit,
    private val replyTo: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DetailComment?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: com.brarorex.quanshe.data.repository.AppRepository,
    private val pid: String,
    private val ctx: android.content.Context,
    private val post: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DetailPost?>,
    private val goneReason: androidx.compose.runtime.MutableState<String?>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val errThrowable: androidx.compose.runtime.MutableState<Throwable?>,
    private val recorded: androidx.compose.runtime.MutableState<Boolean>,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val viewerFlashPid: androidx.compose.runtime.MutableState<String>,
    private val viewerFlashLeft: androidx.compose.runtime.MutableState<Double>,
    private val viewerUrls: androidx.compose.runtime.MutableState<List<String>>,
    private val viewerIndex: androidx.compose.runtime.MutableState<Int>,
) {
    /**
     * The caller must only pass indices whose element is a DetailComment, because the cast below
     * has no fallback.
     */
    @Composable
    operator fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // This is an unchecked cast, so any other element type at this index throws a
        // ClassCastException.
        val comment = items[index] as com.brarorex.quanshe.data.model.DetailComment
        // The map's key type is String?, so a comment whose id is null gets whatever list is
        // stored under null. The expanded flag below is keyed by comment.id, so it resets to
        // collapsed when this slot shows a different comment.
        val replies = kidMap[comment.id] ?: emptyList()

// 每个评论独立的展开状态
        val expanded = remember(comment.id) { mutableStateOf(false) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
// 一级评论
            CommentRow(
                comment, PostDetailReplyAction(comment, replyTo), PostDetailDeleteCommentAction(
                    scope,
                    repo,
                    pid,
                    comment,
                    ctx,
                    post,
                    goneReason,
                    error,
                    errThrowable,
                    recorded,
                    loading
                ), onOpen, remember { PostDetailViewerOpenAction(viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex) }
            )
// 二级评论（限制显示数量）
            val displayReplies = if (expanded.value) replies else replies.take(3)
            // With 5 replies and the list collapsed, take(3) shows the first 3; once expanded, all
            // 5 are shown. Each reply is indented 42dp and has PostDetailDividerDraw painted
            // behind it.
            displayReplies.forEach { reply ->
                Box(
                    modifier = Modifier
                        .padding(start = 42.dp)
                        .drawBehind(PostDetailDividerDraw), contentAlignment = Alignment.TopStart
                ) {
                    // Reply rows use the reply-specific reply and delete actions, but the delete
                    // action gets the same reload state objects as top-level comments.
                    CommentRow(
                        reply, PostDetailReplyToAction(reply, replyTo), PostDetailReplyDeleteAction(
                            scope,
                            repo,
                            pid,
                            reply,
                            ctx,
                            post,
                            goneReason,
                            error,
                            errThrowable,
                            recorded,
                            loading
                        ), onOpen, remember {
                            // A remember inside forEach is positional, so each instance belongs to
                            // the reply at that position rather than to a reply id.
                            PostDetailReplyViewerOpenAction(
                                viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex
                            )
                        }
                    )
                }
            }
// 展开/收起按钮
            if (replies.size > 3) {
                // The toggle appears only when replies exceed three, which is the point at which
                // take(3) hides something.
                TextButton(onClick = { expanded.value = !expanded.value }) {
                    // With 5 replies, the collapsed label shows a hidden count of 5 - 3 = 2; the
                    // expanded label offers to collapse.
                    Text(
                        text = if (expanded.value) "收起回复" else "展开其余 ${replies.size - 3} 条回复",
                        style = MaterialTheme.typography.labelSmall,
                        color = mist,
                        modifier = Modifier.padding(start = 42.dp)
                    )
                }
            }
        }
    }
}
