/*
 * Draws a domain summary and domain posts in several layouts: list card, waterfall tile, chat
 * bubble and channel card. DomainPostBody is the shared core. It shows the import source and the
 * lock gate, then text, then either a flash notice or up to three images, then a video hint and a
 * contract line. The feed card, waterfall card and chat bubble call it with different line limits
 * and callbacks. PostCard reshapes its image callback into a Pair and hands everything to
 * DomainChatBubble. DomainPostCard draws flash posts itself and adds contract actions sent as
 * "take", "settle" or "cancel" strings. The cards that offer deletion show it when canDelete is
 * true or when the author equals the current user string.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 领地卡片：头像、名字、人数与简介，点开进领地。 */
@Composable
fun DomainCard(d: DomainSummary, onClick: () -> Unit) {
    // The outer padding sits before clip, so it spaces the cards apart. The inner padding sits
    // after clickable, so it pads the content inside the ripple area.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(domCard)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The cover image is used when there is no avatar.
        AsyncImage(
            model = fullUrl(d.avatar ?: d.cover), contentDescription = null,
            modifier = Modifier.size(44.dp).clip(CircleShape).background(surfaceDarker),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(d.name ?: "领地", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
            Spacer(Modifier.height(2.dp))
            // Example: memberCount 12, cap 50 and a non-null myRole give "12/50 人 · " plus the
            // role name. A null cap drops "/50". A null myRole shows "领主" with the owner, or "—"
            // when there is none.
            Text(
                "${d.memberCount ?: 0}${d.cap?.let { "/$it" } ?: ""} 人 · ${roleName(d.myRole).takeIf { d.myRole != null } ?: "领主 ${d.owner ?: "—"}"}",
                color = domSub, fontSize = 11.sp,
            )
            if (!d.bio.isNullOrBlank()) {
                Text(d.bio, color = textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // A null unread count counts as 0, and the count is shown only when it is above 0.
        if ((d.unread ?: 0) > 0) Text("${d.unread}", color = gold, fontSize = 11.sp)
    }
}

/** 帖子正文：转载来源、文字、图片（闪图只给提示）、视频提示。 */
@Composable
internal fun DomainPostBody(p: DomainPost, maxLines: Int = Int.MAX_VALUE, onImages: ((List<String>, Int) -> Unit)? = null, onVideo: ((String) -> Unit)? = null) {
    if (p.imported == true) {
        // The source falls back from "匿名" (for anonymous imports), to importAuthorName, to
        // importAuthor, and finally to "广场".
        Text("转自 ${if (p.importAuthorAnon == true) "匿名" else p.importAuthorName ?: p.importAuthor ?: "广场"}", color = domSub, fontSize = 10.sp)
    }
    // Locked posts stop after the lock notice. Text, images, video and contract are never drawn
    // for them.
    if (p.isLocked()) {
        Text("🔒 ${roleName(p.lockRole)}以上可见", color = domSub, fontSize = 12.sp)
        return
    }
    if (!p.text.isNullOrBlank()) Text(p.text, color = textPrimary, fontSize = 13.sp, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
    // Flash posts never show their images, only a burned notice or the remaining view count (0
    // when null).
    if (p.isFlash()) {
        Text(if (p.burned) "闪图已焚" else "闪图 · 剩 ${p.flashLeft ?: 0} 次", color = gold, fontSize = 12.sp)
    } else if (p.cleanImages.isNotEmpty()) {
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Only three thumbnails are drawn. A tap passes the whole cleanImages list and the
            // tapped index, so the viewer can page past the third image. Thumbnails are clickable
            // only when onImages is given.
            p.cleanImages.take(3).forEachIndexed { i, u ->
                AsyncImage(
                    model = fullUrl(u), contentDescription = null, contentScale = ContentScale.Crop,
                    modifier = Modifier.size(88.dp).clip(RoundedCornerShape(8.dp)).background(surfaceDarker)
                        .then(if (onImages != null) Modifier.clickable { onImages(p.cleanImages, i) } else Modifier),
                )
            }
        }
    }
    if (!p.video.isNullOrBlank()) {
        // The video hint becomes clickable only when onVideo is given.
        Box(Modifier.then(if (onVideo != null) Modifier.clickable { onVideo(p.video) } else Modifier)) {
            PlayVideoHint()
        }
    }
    // Missing contract fields show as an empty string, or 0 for the reward.
    p.contract?.let { c ->
        Text("契约 · ${c.title ?: ""} · ${c.reward ?: 0} 星尘 · ${c.status ?: ""}", color = gold, fontSize = 12.sp)
    }
}

/** 列表式动态卡：作者、正文、赞与评论数；点开看详情，能删的有删除。 */
@Composable
fun DomainFeedCard(
    p: DomainPost,
    myPublicKeyRaw: String,
    onOpenTarget: (String) -> Unit,
    onOpenDetail: (DomainPost) -> Unit,
    onPostAction: (DomainPost) -> Unit,
) {
    // The whole card opens the detail view. The author name inside it has its own click target.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(domCard)
            .clickable { onOpenDetail(p) }
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null author is shown as "?" and passed on as an empty string.
            Text(p.by ?: "?", color = gold, fontSize = 12.sp, modifier = Modifier.clickable { onOpenTarget(p.by.orEmpty()) })
            if (p.authorRole != null) { Spacer(Modifier.width(6.dp)); Text(roleName(p.authorRole), color = domSub, fontSize = 10.sp) }
            Spacer(Modifier.weight(1f))
            if (p.canDelete == true || p.by == myPublicKeyRaw) {
                Text("删除", color = danger, fontSize = 11.sp, modifier = Modifier.clickable { onPostAction(p) })
            }
        }
        Spacer(Modifier.height(4.dp))
        // No image or video callbacks are passed, so the thumbnails have no handler of their own
        // and a tap opens the card's detail.
        DomainPostBody(p, maxLines = 6)
        Spacer(Modifier.height(4.dp))
        // Each count falls back from the server count, to the size of the list, to 0.
        Text("♥ ${p.likesCount ?: p.likes?.size ?: 0} · 💬 ${p.commentsCount ?: p.comments?.size ?: 0}", color = domSub, fontSize = 11.sp)
    }
}

/** 瀑布流卡：首图或文字，作者名；点开看详情。 */
@Composable
fun DomainFeedWaterfallCard(
    p: DomainPost,
    me: String,
    onOpenUser: (String) -> Unit,
    onOpenDetail: (DomainPost) -> Unit,
    onDelete: (DomainPost) -> Unit,
) {
    Column(
        Modifier
            .padding(4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(domCard)
            .clickable { onOpenDetail(p) },
    ) {
        // The first clean image becomes a full-width cover, except on flash or locked posts.
        val cover = p.cleanImages.firstOrNull()
        if (cover != null && !p.isFlash() && !p.isLocked()) {
            AsyncImage(model = fullUrl(cover), contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
        }
        Column(Modifier.padding(8.dp)) {
            // Without a cover the full body is shown, up to 5 lines. With a cover only the text is
            // shown, up to 2 lines.
            if (cover == null || p.isFlash() || p.isLocked()) DomainPostBody(p, maxLines = 5)
            else if (!p.text.isNullOrBlank()) Text(p.text, color = textPrimary, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(p.by ?: "?", color = domSub, fontSize = 10.sp, modifier = Modifier.weight(1f).clickable { onOpenUser(p.by.orEmpty()) })
                // This card shows only likesCount, with no fallback to the likes list.
                Text("♥ ${p.likesCount ?: 0}", color = domSub, fontSize = 10.sp)
                if (p.canDelete == true || p.by == me) {
                    Spacer(Modifier.width(6.dp))
                    Text("删", color = danger, fontSize = 10.sp, modifier = Modifier.clickable { onDelete(p) })
                }
            }
        }
    }
}

/** 聊天气泡：自己的靠右。 */
@Composable
fun DomainChatBubble(
    p: DomainPost,
    myPublicKeyRaw: String,
    onOpenTarget: (String) -> Unit = ChatBubbleNoOpOpenTarget,
    onOpenChatViewer: (List<String>, Int) -> Unit = ChatBubbleNoOpOpenViewer,
    onOpenChatVideoPlay: (String) -> Unit = ChatBubbleNoOpPlayVideo,
) {
    // myPublicKeyRaw is non-null, so a post with a null author is never treated as mine.
    val mine = p.by == myPublicKeyRaw
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        // This callback receives a "user/"-prefixed route, while the feed cards pass the bare
        // author.
        if (!mine) Text(p.by ?: "?", color = domSub, fontSize = 10.sp, modifier = Modifier.clickable { onOpenTarget("user/${p.by.orEmpty()}") })
        Column(
            Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (mine) gold.copy(alpha = 0.18f) else domCard)
                .padding(horizontal = 10.dp, vertical = 7.dp),
        ) {
            // A sticker is drawn above the regular body inside the same bubble.
            if (p.isSticker()) AsyncImage(model = fullUrl(p.sticker), contentDescription = null, modifier = Modifier.size(96.dp))
            DomainPostBody(p, onImages = onOpenChatViewer, onVideo = onOpenChatVideoPlay)
        }
    }
}

/** 聊天流里的帖卡，画成聊天气泡。 */
@Composable
fun PostCard(
    post: DomainPost,
    compact: Boolean,
    currentAccountDid: String,
    onToggleBookmark: () -> Unit = PostCardNoOpAction,
    onOpen: (String) -> Unit,
    onOpenImage: (Pair<List<String>, Int>) -> Unit,
    onOpenVideo: (String) -> Unit,
) {
    // The two-argument image callback is wrapped into the Pair form that onOpenImage expects.
    DomainChatBubble(post, currentAccountDid, onOpen, { urls, i -> onOpenImage(urls to i) }, onOpenVideo)
}

/** 频道帖卡：作者、正文、闪图、赞、删除与契约操作。 */
@Composable
fun DomainPostCard(
    p: DomainPost,
    did: String,
    me: String,
    isBurned: Boolean,
    onFlash: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    onBurn: (String) -> Unit,
    onDelete: (String) -> Unit,
    onContractAct: (String, String) -> Unit,
) {
    // A null id becomes an empty string, and that string is passed to every action.
    val pid = p.id.orEmpty()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(domCard)
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(p.by ?: "?", color = gold, fontSize = 12.sp, modifier = Modifier.clickable { onAuthorClick(p.by.orEmpty()) })
            Spacer(Modifier.weight(1f))
            if (p.canDelete == true || p.by == me) Text("删除", color = danger, fontSize = 11.sp, modifier = Modifier.clickable { onDelete(pid) })
        }
        Spacer(Modifier.height(4.dp))
        // Flash posts bypass DomainPostBody. They show the text and then either the burned note or
        // a tap-to-view button that calls onFlash. A post counts as burned when either the local
        // flag or the server flag says so.
        if (p.isFlash()) {
            if (!p.text.isNullOrBlank()) Text(p.text, color = textPrimary, fontSize = 13.sp)
            if (isBurned || p.burned) Text("闪图已焚", color = domSub, fontSize = 12.sp)
            else TextButton(onClick = { onFlash(pid) }) { TapToViewLabel() }
        } else DomainPostBody(p)
        val c = p.contract
        // A null isAuthor counts as not the author. Take is offered on open contracts to others.
        // Settle is offered on taken contracts to the author. Cancel is offered on open contracts
        // to the author.
        if (p.isContract() && c != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (c.isOpen && c.isAuthor != true) TextButton(onClick = { onContractAct(pid, "take") }) { Text("接下", color = gold) }
                if (c.isTaken && c.isAuthor == true) TextButton(onClick = { onContractAct(pid, "settle") }) { Text("结算", color = gold) }
                if (c.isOpen && c.isAuthor == true) TextButton(onClick = { onContractAct(pid, "cancel") }) { Text("撤回", color = domSub) }
            }
        }
        // A filled gold heart marks liked == true. Tapping the count calls onBurn with the post
        // id.
        Text(
            "${if (p.liked == true) "♥" else "♡"} ${p.likesCount ?: 0}",
            color = if (p.liked == true) gold else domSub, fontSize = 12.sp,
            modifier = Modifier.clickable { onBurn(pid) }.padding(top = 4.dp),
        )
    }
}
