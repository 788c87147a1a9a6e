package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.mist

/**
 * Draws one top-level comment and its replies in a lazy list slot; the state holders pass
 * unchanged to the link and viewer handlers.
 */
private class PostDetailItemContent(
    private val items: List<*>,
    private val kidMap: Map<String?, List<com.brarorex.quanshe.data.model.DetailComment>>,
    private val onOpen: (com.brarorex.quanshe.data.model.DetailComment) -> Unit,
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
    private val viewerFlashPid: androidx.compose.runtime.MutableState<String?>,
    private val viewerFlashLeft: androidx.compose.runtime.MutableState<Int>,
    private val viewerUrls: androidx.compose.runtime.MutableState<List<String>>,
    private val viewerIndex: androidx.compose.runtime.MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // Every entry in items must be a DetailComment; any other type at this index throws a
        // ClassCastException.
        val comment = items[index] as com.brarorex.quanshe.data.model.DetailComment
        // Replies are looked up by the parent comment id; a comment with no entry shows no replies
        // and no expand button.
        val replies = kidMap[comment.id] ?: emptyList()

// 每个评论独立的展开状态
        val expanded = remember(comment.id) { mutableStateOf(false) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
// 一级评论
            CommentRow(
                comment, replyToComment(comment, replyTo), openCommentLink(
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
                ), onOpen, remember { openViewer(viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex) }
            )
// 二级评论（限制显示数量）
            val displayReplies = if (expanded.value) replies else replies.take(3)
            // While collapsed, at most the first three replies are drawn, in list order; for
            // example, five replies show three.
            displayReplies.forEach { reply ->
                Box(
                    modifier = Modifier
                        .padding(start = 42.dp)
                        .drawBehind(commentBackgroundDrawer), contentAlignment = Alignment.TopStart
                ) {
                    CommentRow(
                        reply, replyToReply(reply, replyTo), openReplyLink(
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
                            // The viewer callback takes no reply data, so one remembered instance
                            // per position serves any reply.
                            openReplyViewer(
                                viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex
                            )
                        }
                    )
                }
            }
// 展开/收起按钮
            if (replies.size > 3) {
                // Only toggles this item; because the state is keyed by comment id, a different
                // comment at this position starts collapsed.
                TextButton(onClick = { expanded.value = !expanded.value }) {
                    // The count is the replies hidden while collapsed: seven replies gives four.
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
