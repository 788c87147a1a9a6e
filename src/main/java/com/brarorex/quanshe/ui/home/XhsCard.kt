package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.ReportDialog
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 广场瀑布流卡片：封面（闪照封印 / 付费锁 / 视频 / 语音）、正文、话题、投票、领地与作者行。
 * [onOpen] 接收路由（post/<pid>、dm/<anon>、domain/<did>）。
 */
@Composable
fun XhsCard(
    post: Post,
    repo: AppRepository,
    onOpen: (String) -> Unit,
    onShare: (Post) -> Unit = XhsCardPostClick,
    onPostChanged: (Int, Boolean) -> Unit = { _, _ -> },
    onOpenViewer: (List<String>, Int) -> Unit = { _, _ -> },
    onFlashOpen: (String, Int) -> Unit = TbRowNoopIndexedFlash,
    onShowFlashPaywall: () -> Unit = XhsCardNoopAction1,
    canDelete: Boolean = false,
    onRequestDelete: (String) -> Unit = XhsCardStringClickA,
    onReported: (String) -> Unit = XhsCardStringClickB,
    onBlocked: () -> Unit = XhsCardNoopAction2,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val pid = post.id.orEmpty()
    val liked = remember(pid, post.liked) { mutableStateOf(post.liked == true) }
    val likes = remember(pid, post.likes) { mutableStateOf(post.likes ?: 0) }
    val pollState = remember(pid, post.poll) { mutableStateOf<Poll?>(post.poll) }
    val unlocking = remember(pid) { mutableStateOf(false) }
    val menu = remember(pid) { mutableStateOf(false) }
    val reporting = remember(pid) { mutableStateOf(false) }
    val gridUrls = (post.images ?: emptyList()).filter { it.isNotBlank() }.map { fullUrl(it) ?: it }
    val openPost = { if (pid.isNotBlank()) onOpen("post/$pid") }

    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDark)
            .clickable(onClick = openPost),
    ) {
        // ── 封面 ──
        when {
            post.paidLocked == true -> PaidLockCard(
                price = post.price ?: 0,
                paidCount = post.paidCount ?: 0,
                unlocking = unlocking.value,
                onUnlock = XhsCardUnlockAction(scope, unlocking, repo, pid, ctx, onBlocked),
                modifier = Modifier.padding(8.dp),
            )
            post.flash == true && pid.isNotBlank() -> {
                SealFlashCard(
                    pid = pid,
                    idx = 0,
                    isVideo = post.flashVideos?.contains(0) == true,
                    mediaCount = (post.imgBlur?.size ?: 1).coerceAtLeast(1),
                    onPaywall = onShowFlashPaywall,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.8f),
                )
                // 其余闪照：点模糊缩略图逐张打开
                val blurs = post.imgBlur.orEmpty()
                if (blurs.size > 1) {
                    Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                        blurs.drop(1).take(4).forEachIndexed { i, b ->
                            AsyncImage(
                                model = fullUrl(b), contentDescription = null, contentScale = ContentScale.Crop,
                                modifier = Modifier.padding(end = 4.dp).size(36.dp).clip(RoundedCornerShape(6.dp))
                                    .clickable { onFlashOpen(pid, i + 1) },
                            )
                        }
                    }
                }
            }
            !post.videos.isNullOrEmpty() -> Box(Modifier.fillMaxWidth().aspectRatio(0.8f).background(Color.Black)) {
                val cover = post.cover ?: post.images?.firstOrNull()
                if (cover != null) {
                    AsyncImage(fullUrl(cover), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                Icon(Icons.Filled.PlayArrow, null, tint = Color.White, modifier = Modifier.align(Alignment.Center).size(40.dp))
            }
            gridUrls.isNotEmpty() -> Box(Modifier.fillMaxWidth()) {
                AsyncImage(
                    model = gridUrls.first(), contentDescription = null, contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(if (gridUrls.size > 1) 0.8f else 0.75f),
                )
                if (gridUrls.size > 1) {
                    Row(
                        Modifier.align(Alignment.TopEnd).padding(6.dp).clip(RoundedCornerShape(8.dp))
                            .background(Color.Black.copy(alpha = 0.45f))
                            .clickable(onClick = XhsCardGridOpen(onOpenViewer, gridUrls))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Filled.GridView, null, tint = Color.White, modifier = Modifier.size(12.dp))
                        Spacer(Modifier.width(3.dp))
                        Text("${gridUrls.size}", color = Color.White, fontSize = 11.sp)
                    }
                }
            }
        }
        val voice = post.voices?.firstOrNull()
        if (voice != null) {
            VoicePlayer(fullUrl(voice) ?: voice, Modifier.padding(8.dp), post.voiceDurs?.firstOrNull() ?: 0)
        }

        // ── 正文 ──
        val text = post.text.orEmpty()
        if (text.isNotBlank()) {
            Text(
                text, color = textPrimary, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            )
        }
        val topicLabel = post.topicLabel ?: post.topic
        if (!topicLabel.isNullOrBlank()) TagText(topicLabel)
        pollState.value?.let { p -> XhsCardPollContent(p, repo, pid, scope, pollState, ctx).invoke() }
        post.domainBrief?.let { brief ->
            Text(
                "领地 · ${brief.name.orEmpty()}", color = gold, fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                    .clickable(onClick = XhsCardDomainOpen(brief, onOpen, ctx)),
            )
        }

        // ── 作者行 ──
        Row(
            Modifier.fillMaxWidth().padding(start = 10.dp, end = 2.dp, top = 4.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AsyncImage(
                model = fullUrl(post.avatar), contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(20.dp).clip(CircleShape).background(Color.DarkGray),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                post.anon ?: post.author ?: "", color = textSecondary, fontSize = 12.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
            )
            Row(
                Modifier.clickable(onClick = XhsCardToggleLike(pid, haptic, onPostChanged, scope, liked, likes, false, repo, ctx))
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    if (liked.value) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, null,
                    tint = if (liked.value) gold else textSecondary, modifier = Modifier.size(14.dp),
                )
                Spacer(Modifier.width(3.dp))
                Text("${likes.value}", color = textSecondary, fontSize = 12.sp)
            }
            Box {
                Icon(
                    Icons.Filled.MoreVert, null, tint = textSecondary,
                    modifier = Modifier.size(28.dp).clickable { menu.value = true }.padding(6.dp),
                )
                DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                    DropdownMenuItem(text = { Text("分享") }, onClick = { menu.value = false; onShare(post) })
                    if (!post.anon.isNullOrBlank() && post.mine != true) {
                        DropdownMenuItem(text = { Text("私信") }, onClick = { menu.value = false; TbRowOpenDm(onOpen, post)() })
                    }
                    DropdownMenuItem(text = { Text("举报") }, onClick = { menu.value = false; reporting.value = true })
                    if (canDelete) {
                        DropdownMenuItem(
                            text = { Text("下架", color = gold, fontWeight = FontWeight.Bold) },
                            onClick = { menu.value = false; onRequestDelete(pid) },
                        )
                    }
                }
            }
        }
    }
    if (reporting.value) {
        ReportDialog(
            repo = repo, targetType = "post", targetId = pid,
            onDismiss = { reporting.value = false },
            onDone = { reporting.value = false; onReported(pid) },
        )
    }
}

/** 默认的闪照打开回调：什么也不做。 */
private val TbRowNoopIndexedFlash: (String, Int) -> Unit = TbRowNoopIndexed
