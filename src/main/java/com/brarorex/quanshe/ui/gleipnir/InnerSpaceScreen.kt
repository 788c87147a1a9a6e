/*
 * Renders the inner-circle feed and its two modal flows: writing a new post and viewing one post
 * in detail. InnerSpaceScreen owns the feed state and a local reload() that fetches it through the
 * repository. Each successful write (post, like, delete, reply) calls reload(), so the list is
 * refreshed from the server rather than edited in place. The compose sheet and the detail dialog
 * keep only their own input state and report back through callbacks. The detail dialog is tied to
 * a post id, so after every reload it shows whichever post in the new feed has that id.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.InnerFeedResponse
import com.brarorex.quanshe.data.model.InnerPost
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * 内环：席位星轨、精英带与黑曜石贴；可封印递交新贴，点开贴子可共鸣、附议（回复）与撤回自己的贴。
 */
@Composable
fun InnerSpaceScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Null until the first successful fetch; a failed fetch leaves the previous value in place, so
    // stale posts stay visible.
    val feed = remember { mutableStateOf<InnerFeedResponse?>(null) }
    // Starts true so the first frame shows the loading text instead of the empty-feed message.
    val loading = remember { mutableStateOf(true) }
    val composing = remember { mutableStateOf(false) }
    // Holds an id rather than the post itself, so the detail dialog picks up the refreshed copy
    // after each reload.
    val openId = remember { mutableStateOf<String?>(null) }

    // Sets loading before launching and clears it after either outcome, so the flag covers the
    // whole request whether it succeeds or fails.
    fun reload() {
        loading.value = true
        scope.launch {
            repo.innerFeed()
                .onSuccess { feed.value = it }
                .onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
            loading.value = false
        }
    }
    // Keyed on Unit, so the initial fetch runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { reload() }

    val posts = feed.value?.posts.orEmpty()
    // Fills missing fields with defaults (number 0, seat and nick empty, score 0), and a seat
    // counts as seated only when the flag is exactly true; a null flag counts as not seated.
    val seats = feed.value?.seats.orEmpty().map {
        AsgardSeat(it.no ?: 0, it.seat ?: "", it.nick ?: "", it.score ?: 0, it.seated == true)
    }
    // Only nicks of seated seats go in; the set lets a post count as a seat member's post even
    // when its own seat field is blank.
    val seatNicks = seats.filter { it.seated }.map { it.nick }.toSet()

    Box(Modifier.fillMaxSize().background(ink)) {
        Column(Modifier.fillMaxSize()) {
            GleipnirTopBar("内环", "Inner Circle", onBack)
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The star rail is emitted only when the server returned at least one seat.
                if (seats.isNotEmpty()) item { SeatStarRail(seats) }
                // Only the first pinned post with non-blank text becomes the telegraph. That post
                // is still listed again in the cards below, because items() renders every post.
                posts.firstOrNull { it.pinned == true }?.text?.takeIf { it.isNotBlank() }?.let { t ->
                    item { GoldTelegraph(t) }
                }
                val elites = feed.value?.elites.orEmpty()
                if (elites.isNotEmpty()) item { EliteBand(elites) }
                // The loading text appears only when nothing is shown yet; a reload over an
                // existing list keeps the old cards and shows no indicator. The empty message also
                // shows after a failed first load.
                if (loading.value && posts.isEmpty()) {
                    item { Text("读取中…", color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
                } else if (posts.isEmpty()) {
                    item { Text("内环尚无密令", color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
                }
                items(posts.size) { i ->
                    val p = posts[i]
                    // A card is marked as a seat member's if the post carries a non-blank seat, or
                    // if its author's nick is in the seated set.
                    ObsidianCard(
                        post = p,
                        isSeatMember = !p.seat.isNullOrBlank() || p.nick in seatNicks,
                        meLiked = p.liked == true,
                        onClick = { openId.value = p.id },
                        modifier = Modifier.padding(horizontal = 14.dp),
                    )
                }
            }
        }
        // 右下角：递交密令
        Box(
            Modifier.align(Alignment.BottomEnd).padding(20.dp)
                .background(gold.copy(alpha = 0.14f), RoundedCornerShape(999.dp))
                .border(1.dp, gold.copy(alpha = 0.6f), RoundedCornerShape(999.dp))
                .clickable { composing.value = true }
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            Text("递交密令", color = gold, fontFamily = FontFamily.Serif, letterSpacing = 2.sp)
        }
    }

    // composing is cleared only on success, so a failed send keeps the sheet, and its typed text,
    // on screen.
    if (composing.value) {
        InnerComposeSheet(
            repo = repo,
            onDismiss = { composing.value = false },
            onSend = { text, media ->
                scope.launch {
                    repo.innerPost(text, media)
                        .onSuccess {
                            composing.value = false
                            reload()
                        }
                        .onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
                }
            },
        )
    }

    // Posts with a null id never match. If the open post is missing from a reloaded feed, open
    // becomes null and the dialog closes by itself.
    val open = posts.firstOrNull { it.id != null && it.id == openId.value }
    if (open != null) {
        InnerPostDetail(
            post = open,
            repo = repo,
            isSeatMember = !open.seat.isNullOrBlank() || open.nick in seatNicks,
            onDismiss = { openId.value = null },
            onLike = {
                scope.launch {
                    // open was matched with a non-null id, so the fallback after ?: is not reached
                    // here; the like state the dialog shows comes from the reload, not from local
                    // toggling.
                    repo.innerLike(open.id ?: "").onSuccess { reload() }
                        .onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
                }
            },
            onDelete = {
                scope.launch {
                    // openId is cleared before reload, so the dialog closes at once instead of
                    // waiting for the refreshed feed.
                    repo.innerDel(open.id ?: "")
                        .onSuccess { openId.value = null; reload() }
                        .onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
                }
            },
            onReply = { text, media ->
                scope.launch {
                    // New replies appear only through the reload, which swaps in the refreshed
                    // post; the reply box was already emptied by the detail dialog's submit
                    // wrapper.
                    repo.innerReply(open.id ?: "", text, media).onSuccess { reload() }
                        .onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
                }
            },
        )
    }
}

// 递交密令：正文 + 图/视频，封印后交给 onSend
@Composable
private fun InnerComposeSheet(
    repo: AppRepository,
    onDismiss: () -> Unit,
    onSend: (String, List<Map<String, String>>) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val text = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // Each entry pairs a Uri with a kind tag, either "image" or "video", so one list can hold
    // both.
    val picked = remember { mutableStateListOf<Pair<Uri, String>>() }
    // A cancelled multi-pick returns an empty list, which adds nothing; each picked image is
    // appended after those already chosen.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        uris.forEach { picked.add(it to "image") }
    }
    // The single-video picker returns null on cancel, which is ignored.
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) picked.add(uri to "video")
    }
    // The callback passed to the send action clears sending and then forwards the text and media
    // list to onSend. So sending ends when the payload is handed over, not when the server post
    // finishes.
    val send = InnerComposeSheetSendAction(scope, sending, picked, ctx, repo, { t, m -> sending.value = false; onSend(t, m) }, text)
    // usePlatformDefaultWidth = false lets the column span the screen width, with its own 16dp
    // outer padding as the margin.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxWidth().padding(16.dp)
                .background(surfaceDark, RoundedCornerShape(16.dp))
                .border(0.5.dp, gold.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            GleipnirSectionTitle("递交密令", "Sealed Post")
            OutlinedTextField(
                value = text.value,
                onValueChange = InnerComposeSheetTextChange(text),
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                placeholder = InnerSpaceScreenKt2.invoke,
                textStyle = TextStyle(color = textPrimary, fontSize = 14.sp),
                colors = innerFieldColors(),
            )
            // The attachment list is composed only when something is picked, and is capped at
            // 200dp high so it cannot push the buttons off screen.
            if (picked.isNotEmpty()) {
                LazyColumn(
                    Modifier.fillMaxWidth().heightIn(max = 200.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = PickedMediaLazyList(picked),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = ComposeSheetImageLaunch(imageLauncher)) { Text("图片", color = textSecondary) }
                TextButton(onClick = ComposeSheetVideoLaunch(videoLauncher)) { Text("视频", color = textSecondary) }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onDismiss, content = InnerSpaceScreenKt4.invoke)
                // Enabled when not sending and there is either non-blank text or at least one
                // attachment. For example, whitespace-only text with one image can still be sent.
                TextButton(
                    onClick = send,
                    enabled = !sending.value && (text.value.isNotBlank() || picked.isNotEmpty()),
                ) { with(InnerComposeSheetSendLabel(sending)) { invoke() } }
            }
        }
    }
}

// 贴子详情：正文、共鸣、附议（回复）与撤回
@Composable
private fun InnerPostDetail(
    post: InnerPost,
    repo: AppRepository,
    isSeatMember: Boolean,
    onDismiss: () -> Unit,
    onLike: () -> Unit,
    onDelete: () -> Unit,
    onReply: (String, List<Map<String, String>>) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val replyText = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // Plain Uris with no kind tag, unlike the compose sheet; the counter below labels them as
    // images.
    val picked = remember { mutableStateListOf<Uri>() }
    val confirmDel = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        picked.addAll(uris)
    }
    // The wrapper empties the reply text and attachments before forwarding to onReply, so the
    // input is cleared before the request's outcome is known.
    val submit = ReplySubmitAction(scope, sending, picked, ctx, repo, { t, m ->
        replyText.value = ""
        picked.clear()
        onReply(t, m)
    }, replyText)
    // Full-screen dialog: the column fills the window, and the reply bar is pinned under a
    // weighted list.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxSize().background(ink).padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            GleipnirTopBar("密令", "Sealed Post", onDismiss)
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth().padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The card's click is a no-op because the post is already open.
                item { ObsidianCard(post, isSeatMember, post.liked == true, onClick = {}) }
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = LikeAction(onLike)) {
                            // The label follows post.liked from the latest feed, so it flips only
                            // after onLike's reload returns.
                            Text(if (post.liked == true) "◆ 已共鸣" else "◇ 共鸣", color = gold)
                        }
                        Spacer(Modifier.weight(1f))
                        // The withdraw button appears only when mine is exactly true; null hides
                        // it.
                        if (post.mine == true) {
                            TextButton(onClick = { confirmDel.value = true }) { Text("撤回", color = SealRed) }
                        }
                    }
                }
                // The returned block is invoked with this list's scope, so the replies are emitted
                // into the same LazyColumn after the card and the action row.
                RepliesLazyContent(post.replies.orEmpty())(this)
            }
            if (picked.isNotEmpty()) {
                // Shows how many attachments will go with the reply, for example "已附 2 张图" after
                // picking two.
                Text("已附 ${picked.size} 张图", color = textSecondary, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 16.dp))
            }
            Row(
                Modifier.fillMaxWidth().background(surfaceDark).padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = PostDetailImageLaunch(launcher), content = InnerSpaceScreenKt3.invoke)
                OutlinedTextField(
                    value = replyText.value,
                    onValueChange = ReplyTextChange(replyText),
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                    colors = innerFieldColors(),
                    maxLines = 4,
                )
                Spacer(Modifier.width(4.dp))
                TextButton(
                    onClick = submit,
                    enabled = !sending.value && (replyText.value.isNotBlank() || picked.isNotEmpty()),
                ) { SendButtonLabel(sending) }
            }
        }
    }
    // The confirmation is composed outside the full-screen Dialog. Confirming closes the alert
    // first and then calls onDelete, which closes the detail on success.
    if (confirmDel.value) {
        AlertDialog(
            onDismissRequest = { confirmDel.value = false },
            containerColor = surfaceDark,
            title = { Text("撤回密令", color = gold, fontFamily = FontFamily.Serif) },
            text = { Text("撤回后贴子与附议一并抹去，不可恢复。", color = textSecondary, fontSize = 13.sp) },
            confirmButton = {
                TextButton(onClick = DeleteAction { confirmDel.value = false; onDelete() }) { Text("撤 回", color = SealRed) }
            },
            dismissButton = { TextButton(onClick = { confirmDel.value = false }, content = InnerSpaceScreenKt1.invoke) },
        )
    }
}

/**
 * Shared by both text fields in this file: gold cursor and focused border, a faint gold unfocused
 * border, and a transparent container over the dark surface.
 */
@Composable
private fun innerFieldColors() = OutlinedTextFieldDefaults.colors(
    cursorColor = gold,
    focusedBorderColor = gold,
    unfocusedBorderColor = gold.copy(alpha = 0.3f),
    focusedTextColor = textPrimary,
    unfocusedTextColor = textPrimary,
    unfocusedContainerColor = Color.Transparent,
    focusedContainerColor = Color.Transparent,
)
