/*
 * Groups runs of image messages from one sender into folded rows for direct and group chat lists,
 * gives each row a list key, and draws a folded run as one swipeable card. foldDmRows and
 * foldGrpRows walk a message list once and emit One or Fold rows in the original order. The key
 * functions turn those rows into item keys. The two bubble composables take a Fold row's messages,
 * resolve their URLs and hand them to the shared private card. The card reports taps as an index
 * into that URL list and long presses as the run's first message.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.ui.util.fullUrl

/**
 * A direct message can join a fold only when it is not recalled, its type is "img" or "image", and
 * its url is non-blank.
 */
private fun isImgDm(m: DmMessage) =
    !m.recalled && (m.type == "img" || m.type == "image") && !m.url.isNullOrBlank()

/**
 * Group messages accept only the type "img", unlike the direct-message check.
 */
private fun isImgGrp(m: GroupMessage) =
    !m.recalled && m.type == "img" && !m.url.isNullOrBlank()

/** 将连续同发送者图片消息折叠为 Fold 行；单张图片保持 One */
fun foldDmRows(list: List<DmMessage>): List<DmRow> = buildList {
    var i = 0
    while (i < list.size) {
        val m = list[i]
        if (!isImgDm(m)) { add(DmRow.One(m)); i++; continue }
        // A run's sender is matched on both from and mine, so a change in either value ends the
        // run.
        val from = m.from; val mine = m.mine
        // i moves past m here, and the inner loop stops i on the first message that breaks the
        // run, so the outer loop resumes there without skipping or repeating any message.
        val group = mutableListOf(m); i++
        while (i < list.size && isImgDm(list[i]) && list[i].from == from && list[i].mine == mine) { group += list[i]; i++ }
        // Example: [text, imgA, imgA, imgB, text] gives One(text), Fold([imgA, imgA]), One(imgB),
        // One(text); a run of one image stays a plain One row.
        if (group.size >= 2) add(DmRow.Fold(group)) else add(DmRow.One(m))
    }
}

/**
 * Same single pass as foldDmRows but with the group image test; every input message lands in
 * exactly one row, and order is kept.
 */
fun foldGrpRows(list: List<GroupMessage>): List<GrpRow> = buildList {
    var i = 0
    while (i < list.size) {
        val m = list[i]
        if (!isImgGrp(m)) { add(GrpRow.One(m)); i++; continue }
        val from = m.from; val mine = m.mine
        val group = mutableListOf(m); i++
        while (i < list.size && isImgGrp(list[i]) && list[i].from == from && list[i].mine == mine) { group += list[i]; i++ }
        if (group.size >= 2) add(GrpRow.Fold(group)) else add(GrpRow.One(m))
    }
}

/**
 * One keys join id and timestamp, with "" and 0 used for nulls. Fold keys join the first message's
 * id with the run length, so a fold that gains an image gets a new key. first() is valid because
 * Fold rows are built only from two or more messages.
 */
fun dmRowKey(row: DmRow) = when (row) {
    is DmRow.One  -> "dm1_${row.msg.id ?: ""}_${row.msg.ts ?: 0L}"
    is DmRow.Fold -> "dmf_${row.msgs.first().id ?: ""}_${row.msgs.size}"
}

/**
 * Same scheme as dmRowKey under different prefixes, so direct and group keys cannot share a
 * prefix.
 */
fun grpRowKey(row: GrpRow) = when (row) {
    is GrpRow.One  -> "gp1_${row.msg.id ?: ""}_${row.msg.ts ?: 0L}"
    is GrpRow.Fold -> "gpf_${row.msgs.first().id ?: ""}_${row.msgs.size}"
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ImageFoldCard(
    urls: List<String>,
    mine: Boolean,
    avatar: String?,
    onOpen: (index: Int) -> Unit,
    onAvatarClick: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
) {
    // The empty check runs before any state is remembered, so the pager is never created with zero
    // pages.
    if (urls.isEmpty()) return
    // The page count is read through a lambda, so it follows the size of the urls passed in.
    val pager = rememberPagerState(pageCount = { urls.size })

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 3.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // The leading avatar is drawn only for other people's messages, and only this avatar can
        // be clicked.
        if (!mine && !avatar.isNullOrBlank()) {
            AsyncImage(
                model = fullUrl(avatar), contentDescription = null,
                modifier = Modifier.size(30.dp).clip(CircleShape)
                    .then(if (onAvatarClick != null) Modifier.clickable(onClick = onAvatarClick) else Modifier),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(6.dp))
        }

        Column(horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier
                    .border(1.dp, Color(0x1A9E9E9E), RoundedCornerShape(12.dp))
                    .combinedClickable(
                        onClick = {},
                        onLongClick = { onLongPress?.invoke() },
                    )
            ) {
                Box(modifier = Modifier.width(190.dp).height(190.dp).padding(5.dp)) {
                    HorizontalPager(
                        state = pager,
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(9.dp))
                    ) { page ->
                        AsyncImage(
                            model = urls[page], contentDescription = "图片",
                            modifier = Modifier.fillMaxSize().clickable { onOpen(page) },
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The counter is 1-based and shown only for two or more images: on the second
                    // of three pages it reads "2/3".
                    if (urls.size > 1) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomStart).padding(6.dp)
                                .background(Color(0x99000000), RoundedCornerShape(10.dp))
                                .padding(horizontal = 7.dp, vertical = 2.dp)
                        ) {
                            Text(
                                "${pager.currentPage + 1}/${urls.size}",
                                color = Color.White, fontSize = 11.sp
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd).padding(end = 7.dp)
                            .background(Color(0x99000000), RoundedCornerShape(20.dp))
                            .clickable { onOpen(pager.currentPage) }
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        Text(
                            "展开 ${urls.size}",
                            color = Color.White, fontSize = 12.sp
                        )
                    }
                }
            }
        }

        // For one's own messages the avatar goes after the card and has no click handler.
        if (mine && !avatar.isNullOrBlank()) {
            Spacer(Modifier.width(6.dp))
            AsyncImage(
                model = fullUrl(avatar), contentDescription = null,
                modifier = Modifier.size(30.dp).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun DmImageFoldBubble(
    msgs: List<DmMessage>,
    myAvatar: String? = null,
    onOpen: (urls: List<String>, startIndex: Int) -> Unit,
    onLongPress: (DmMessage) -> Unit = {},
) {
    // first() needs a non-empty list; Fold rows always hold two or more messages.
    val sample = msgs.first()
    // Remembered per msgs list. mapNotNull drops messages whose url resolves to null, so indexes
    // given to onOpen count only the kept URLs and may not match positions in msgs.
    val urls = remember(msgs) { msgs.mapNotNull { fullUrl(it.url) } }
    val mine = sample.mine == true
    // A null mine counts as not mine. Own messages use the passed-in myAvatar, and others use the
    // message's own avatar.
    val avatar = if (sample.mine == true) myAvatar else sample.avatar

    ImageFoldCard(
        urls = urls,
        mine = mine,
        avatar = avatar,
        onOpen = { idx -> onOpen(urls, idx) },
        onLongPress = { onLongPress(sample) },
    )
}

@Composable
fun GrpImageFoldBubble(
    msgs: List<GroupMessage>,
    onOpen: (urls: List<String>, startIndex: Int) -> Unit,
    onLongPress: (GroupMessage) -> Unit = {},
    onAvatarClick: (String) -> Unit = {},
) {
    val sample = msgs.first()
    val urls = remember(msgs) { msgs.mapNotNull { fullUrl(it.url) } }

    ImageFoldCard(
        urls = urls,
        mine = sample.mine,
        avatar = sample.avatar,
        onOpen = { idx -> onOpen(urls, idx) },
        onAvatarClick = { onAvatarClick(sample.from ?: "") },
        onLongPress = { onLongPress(sample) },
    )
}
