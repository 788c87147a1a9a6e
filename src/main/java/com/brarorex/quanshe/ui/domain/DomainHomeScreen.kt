/*
 * The domain home screen loads a domain summary by id and then shows one of three things. While
 * the summary is null it shows a spinner. When the gate flag is set it shows an entry card for
 * outsiders. Otherwise it shows the member view: a header, shortcut buttons, a channel strip and a
 * feed drawn as a chat, a list or a two-column grid. All screen state lives in remembered
 * MutableState holders. Most action helpers receive the same bundle of holders (gate, pending,
 * dom, showTerritoryAlert, chatCid, chatPosts) so they can refresh the screen after acting.
 * Dialogs and viewers are composed after the Scaffold from boolean or nullable flags. The menu
 * dialogs are composed only once the summary is loaded. SimpleInputDialog is the shared one-field
 * dialog used for rename, transfer and rules editing.
 */
package com.brarorex.quanshe.ui.domain

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.DomainComment
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.home.VideoPlayer
import com.brarorex.quanshe.ui.messages.StickerPanel
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.DomBg as domBg
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/** 一个输入框的小对话框（改名、转让、宪法）。 */
@Composable
internal fun SimpleInputDialog(title: String, initial: String, danger: Boolean, onDismiss: () -> Unit, onDone: (String) -> Unit) {
    // remember has no key, so `initial` is read only when the dialog first enters composition;
    // typed text survives recomposition and is not reset by a later change to `initial`.
    val v = remember { mutableStateOf(initial) }
    // The click and label helpers receive the state holder itself, so they read the current text
    // at tap time rather than a stale copy.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = SimpleInputConfirmClick(onDone, v)) { SimpleInputButtonLabel(danger, v)(this) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("算了", color = domSub) } },
        title = { Text(title, color = textPrimary, fontSize = 15.sp) },
        text = { OutlinedTextField(value = v.value, onValueChange = SimpleInputValueChange(v)) },
    )
}

/** 领地首页：非成员看门，成员看动态（列表 / 瀑布 / 聊天）、频道、契约与各种管理入口。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DomainHomeScreen(domainId: String, onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val app = ctx.appFrom()
    val repo = app.repository
    val scope = rememberCoroutineScope()
    val did = domainId
    // The nick is read once per screen instance and kept; a missing nick becomes an empty string.
    // It is compared against post authors and member nicks further down.
    val me = remember { app.session.nick.orEmpty() }

    // gate selects the outsider entry card over the member view. pending swaps the join button for
    // the "waiting for approval" line.
    val gate = remember { mutableStateOf(false) }
    val pending = remember { mutableStateOf(false) }
    val dom = remember { mutableStateOf<DomainSummary?>(null) }
    val menu = remember { mutableStateOf(false) }
    val showInvite = remember { mutableStateOf(false) }
    val showNewChannel = remember { mutableStateOf(false) }
    val showRename = remember { mutableStateOf(false) }
    val showTransfer = remember { mutableStateOf(false) }
    val showTerritoryAlert = remember { mutableStateOf(false) }
    val showAnswer = remember { mutableStateOf(false) }
    val answer = remember { mutableStateOf("") }
    val joining = remember { mutableStateOf(false) }
    // chatCid being null hides the whole chat composer; the other chat holders hold the draft
    // text, picked image urls, a picked video and viewer targets.
    val chatCid = remember { mutableStateOf<String?>(null) }
    val chatPosts = remember { mutableStateOf<List<DomainPost>>(emptyList()) }
    val chatText = remember { mutableStateOf("") }
    val chatPicked = remember { mutableStateListOf<String>() }
    val chatVideo = remember { mutableStateOf<String?>(null) }
    // Holds the image url list plus the index to open at; a non-null value shows the full-screen
    // ImageViewer.
    val chatViewer = remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    val chatVideoPlay = remember { mutableStateOf<String?>(null) }
    val showEmoji = remember { mutableStateOf(false) }
    // A non-null post opens the detail dialog; setting it back to null closes it.
    val detail = remember { mutableStateOf<DomainPost?>(null) }
    val draft = remember { mutableStateOf("") }
    val comments = remember { mutableStateOf<List<DomainComment>>(emptyList()) }
    val busy = remember { mutableStateOf(false) }
    val pollState = remember { mutableStateOf<Poll?>(null) }
    val flashImg = remember { mutableStateOf<String?>(null) }
    val showContracts = remember { mutableStateOf(false) }
    val showContract = remember { mutableStateOf(false) }
    val showRules = remember { mutableStateOf(false) }
    val editRules = remember { mutableStateOf(false) }
    val showLadder = remember { mutableStateOf(false) }
    val showWardrobe = remember { mutableStateOf(false) }
    // One busy flag is shared by cover and avatar uploads. While it is true neither image accepts
    // taps and a small spinner shows in the header.
    val coverBusy = remember { mutableStateOf(false) }

    // Bundles the state holders into one call so callbacks such as delete and contract actions can
    // refresh the screen without repeating the parameter list.
    val reload: () -> Unit = { reloadDomainHome(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts) }
    // Keyed on did, the load runs on first composition and again whenever the domain id changes,
    // cancelling an unfinished earlier run.
    LaunchedEffect(did) { reload() }

    // The picker returns null when the user cancels, and then nothing happens. The busy flag is
    // set before the upload helper is called, so the image taps are disabled immediately; the
    // helper also receives the flag.
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            coverBusy.value = true
            domainCoverPickerUpload(ctx, uri, repo, did, coverBusy, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
        }
    }
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            coverBusy.value = true
            domainAvatarPickerUpload(ctx, uri, repo, did, coverBusy, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
        }
    }
    // Chat attachments go through separate pickers and helpers that receive the chatPicked list
    // and the chatVideo holder, which the attachment chips below display.
    val chatImgPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { domainChatImagePickerUpload(ctx, uri, chatPicked, repo) }
    }
    val chatVidPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { domainChatVideoPickerUpload(ctx, uri, repo, chatVideo) }
    }

    // The summary is read once per composition, and every branch below works from this snapshot.
    val d = dom.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { DomainTitleText(d)() },
                navigationIcon = { DomainBackButton(onBack)() },
                actions = {
                    DomainHomeTopBarActions(d, onNavigate, did, gate, menu, showInvite, showNewChannel, showRename, showTransfer, scope, repo, ctx, onBack)
                },
            )
        },
        containerColor = domBg,
    ) { padding ->
        if (d == null) {
            // With no summary yet, only a centred spinner is drawn, and the early return keeps the
            // gate and member views from composing with missing data.
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = gold, modifier = Modifier.size(22.dp))
            }
            return@Scaffold
        }
        if (gate.value) {
            // 门外：领地名片 + 进门按钮
            Column(
                Modifier.padding(padding).fillMaxSize().padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The gate avatar falls back to the cover image when the domain has no avatar.
                AsyncImage(
                    model = fullUrl(d.avatar ?: d.cover), contentDescription = null, contentScale = ContentScale.Crop,
                    modifier = Modifier.size(72.dp).clip(CircleShape).background(surfaceDarker),
                )
                Spacer(Modifier.height(12.dp))
                Text(d.name ?: "领地", color = textPrimary, fontSize = 18.sp)
                Text("${d.memberCount ?: 0} 人 · 领主 ${d.owner ?: "—"}", color = domSub, fontSize = 12.sp)
                if (!d.bio.isNullOrBlank()) { Spacer(Modifier.height(8.dp)); Text(d.bio, color = textSecondary, fontSize = 13.sp) }
                Spacer(Modifier.height(20.dp))
                // While an application is pending the join button is replaced by a status line, so
                // no second application can be sent from this view.
                if (pending.value) {
                    Text("申请已递上，等领主批准", color = gold, fontSize = 13.sp)
                } else {
                    // The button is disabled while joining is true, which stops repeated taps from
                    // sending overlapping join requests.
                    Button(
                        onClick = DomainJoinClick(d, scope, ctx, joining, repo, did, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts, showAnswer),
                        enabled = !joining.value,
                    ) {
                        // The label follows joinMode: "open" and "apply" have their own texts, and
                        // any other value, including null, shows the invite-only label.
                        Text(when (d.joinMode) { "open" -> "进去"; "apply" -> "递申请"; else -> "只收邀请码" })
                    }
                }
            }
            return@Scaffold
        }
        Column(Modifier.padding(padding).fillMaxSize()) {
            // 领地头：背景、头像、名字；管理者点图换图
            Box(Modifier.fillMaxWidth().height(120.dp).background(surfaceDarker)) {
                // Cover and avatar are tappable only for managers and only when no upload is
                // running; otherwise `then(Modifier)` leaves the chain unchanged.
                AsyncImage(
                    model = fullUrl(d.cover), contentDescription = null, contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().then(if (d.canManage && !coverBusy.value) Modifier.clickable(onClick = CoverPickClick(coverPicker)) else Modifier),
                )
                Row(Modifier.align(Alignment.BottomStart).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = fullUrl(d.avatar), contentDescription = null, contentScale = ContentScale.Crop,
                        modifier = Modifier.size(48.dp).clip(CircleShape).background(domBg)
                            .then(if (d.canManage && !coverBusy.value) Modifier.clickable(onClick = AvatarPickerOpener(avatarPicker)) else Modifier),
                    )
                    Spacer(Modifier.width(10.dp))
                    Column {
                        Text(d.name ?: "领地", color = textPrimary, fontSize = 16.sp)
                        // The cap suffix appears only when cap is set. For example, memberCount 12
                        // and cap 50 give "12/50 人", while a null cap gives "12 人". The role text
                        // prefers myRoleName and falls back to roleName(myRole).
                        Text("${d.memberCount ?: 0}${d.cap?.let { "/$it" } ?: ""} 人 · 你是${d.myRoleName ?: roleName(d.myRole)}", color = domSub, fontSize = 11.sp)
                    }
                    if (coverBusy.value) { Spacer(Modifier.width(8.dp)); CircularProgressIndicator(color = gold, modifier = Modifier.size(16.dp)) }
                }
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                TextButton(onClick = OpenRules(showRules)) { Text("宪法", color = gold, fontSize = 12.sp) }
                TextButton(onClick = OpenContracts(showContracts)) { Text("契约", color = gold, fontSize = 12.sp) }
                TextButton(onClick = OpenLadder(showLadder)) { Text("排行", color = gold, fontSize = 12.sp) }
                TextButton(onClick = OpenWardrobe(showWardrobe)) { Text("徽章", color = gold, fontSize = 12.sp) }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = DomainComposeClick(d, ctx, onNavigate, did)) { Text("发帖", color = gold, fontSize = 12.sp) }
            }
            LazyRow(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                // Secret channels get a lock prefix and others a "#". The route joins the domain
                // id and channel id with a double underscore, so domain "abc" and channel "7"
                // navigate to "domainChan/abc__7".
                items(d.channels.orEmpty()) { ch ->
                    Text(
                        "${if (ch.isSecret) "🔒" else "#"}${ch.name ?: ""}", color = textSecondary, fontSize = 12.sp,
                        modifier = Modifier.padding(4.dp).clip(RoundedCornerShape(99.dp)).background(surfaceDarker)
                            .clickable { onNavigate("domainChan/${did}__${ch.id}") }.padding(horizontal = 10.dp, vertical = 4.dp),
                    )
                }
            }
            // feedStyle "chat" shows the chat list with its composer, and "list" shows a single
            // column. Any other value, including null, falls through to the two-column staggered
            // grid.
            when (d.feedStyle) {
                "chat" -> {
                    val list = chatPosts.value
                    LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                        // Items are addressed by index with keys and content types built from the
                        // same list, so rows keep their identity when new posts shift the indices.
                        items(
                            count = list.size,
                            key = DomainChatItemKey(DomainPostKey, list),
                            contentType = DomainChatContentType(NullContentType, list),
                            itemContent = DomainChatItemContent(list, me, onNavigate, chatViewer, chatVideoPlay).content,
                        )
                    }
                    // The composer is shown only when a chat channel id is known; without one
                    // there is nowhere to send.
                    if (chatCid.value != null) {
                        Row(Modifier.fillMaxWidth()) {
                            // Each picked image shows as a chip, and tapping a chip removes that
                            // url from the pending attachments.
                            for (u in chatPicked) Text("🖼×", color = domSub, fontSize = 12.sp, modifier = Modifier.clickable(onClick = RemoveChatPickedAction(chatPicked, u)).padding(6.dp))
                            if (chatVideo.value != null) Text("🎬×", color = domSub, fontSize = 12.sp, modifier = Modifier.clickable(onClick = ClearChatVideoAction(chatVideo)).padding(6.dp))
                        }
                        Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = PickImageAction(chatImgPicker)) { Text("图", color = gold) }
                            TextButton(onClick = PickVideoAction(chatVidPicker)) { Text("影", color = gold) }
                            TextButton(onClick = ToggleEmojiAction(showEmoji)) { Text("☺", color = gold) }
                            // On the keyboard send action the text is trimmed and the field is
                            // cleared before sending, so the field is already empty by the time
                            // the request runs.
                            OutlinedTextField(
                                value = chatText.value, onValueChange = ChatTextSetter(chatText), modifier = Modifier.weight(1f),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                                keyboardActions = KeyboardActions(onSend = {
                                    val t = chatText.value.trim()
                                    chatText.value = ""
                                    DomainChatSend(scope, chatCid, showEmoji, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatPosts)(t)
                                }),
                            )
                            // Unlike the keyboard send, the button hands the picked images and the
                            // video, along with the text holder, to SendChatAction.
                            TextButton(onClick = SendChatAction(chatPicked, scope, chatCid, chatText, chatVideo, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatPosts)) { Text("发", color = gold) }
                        }
                        if (showEmoji.value) {
                            // Picking a sticker closes the panel first, then posts the sticker url
                            // as a chat message to the channel captured at pick time; with no
                            // channel the pick only closes the panel.
                            StickerPanel(repo, onPick = { u ->
                                val cid = chatCid.value
                                showEmoji.value = false
                                if (cid != null) scope.launch { sendChatPost(repo, did, cid, u, scope, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts) }
                            }, onClose = HideEmojiPicker(showEmoji))
                        }
                    }
                }
                "list" -> LazyColumn(
                    Modifier.weight(1f).fillMaxWidth(),
                    content = DomainFeedList(d, chatCid, me, onNavigate, detail, scope, repo, did, ctx, onBack, gate, pending, dom, showTerritoryAlert, chatPosts),
                )
                else -> LazyVerticalStaggeredGrid(
                    StaggeredGridCells.Fixed(2), Modifier.weight(1f).fillMaxWidth(),
                    content = DomainWaterfallItems(d, chatCid, me, onNavigate, detail, scope, repo, did, ctx, onBack, gate, pending, dom, showTerritoryAlert, chatPosts),
                )
            }
        }
    }

    // ——— 门外答题 ———
    if (showAnswer.value && d != null) {
        // The answer dialog needs both its flag and a loaded summary. Its title uses the domain's
        // question, or a default prompt when the question is null or blank.
        AlertDialog(
            onDismissRequest = HideAnswerLambda(showAnswer),
            confirmButton = { TextButton(onClick = JoinDomainLambda(scope, showAnswer, joining, repo, did, ctx, answer, pending)) { Text("递上去", color = gold) } },
            dismissButton = { TextButton(onClick = HideAnswerLambda(showAnswer)) { Text("算了", color = domSub) } },
            title = { Text(d.question?.takeIf { it.isNotBlank() } ?: "说一句来意", fontSize = 15.sp) },
            text = { OutlinedTextField(value = answer.value, onValueChange = AnswerInputLambda(answer)) },
        )
    }

    // ——— 帖子详情 ———
    detail.value?.let { post ->
        LaunchedEffect(post.id) {
            // Keyed on post.id, this refills the local comments and poll copies and clears the
            // draft each time a post is opened, so text typed for one post does not carry over to
            // the next.
            comments.value = post.comments.orEmpty()
            pollState.value = post.poll
            draft.value = ""
        }
        // Dismissing the dialog and tapping close both clear detail, which also removes the effect
        // above from composition.
        AlertDialog(
            onDismissRequest = { detail.value = null },
            confirmButton = { TextButton(onClick = { detail.value = null }) { Text("关闭", color = domSub) } },
            dismissButton = {
                if (post.canDelete == true || post.by == me) {
                    // Delete appears when the post says canDelete is true or when its author is
                    // the current nick; the close lambda passed in shuts the dialog after
                    // deletion.
                    TextButton(onClick = DeletePostClick(scope, repo, did, post, reload, { detail.value = null }, ctx)) { Text("删除", color = danger) }
                }
            },
            title = { Text(post.by ?: "?", color = gold, fontSize = 14.sp, modifier = Modifier.clickable { onNavigate("user/${post.by.orEmpty()}") }) },
            text = {
                Column(Modifier.heightIn(max = 460.dp).verticalScroll(rememberScrollState())) {
                    DomainPostBody(post, onImages = { urls, i -> chatViewer.value = urls to i }, onVideo = { chatVideoPlay.value = it })
                    // Flash posts show the tap-to-view button only until they are marked burned.
                    if (post.isFlash() && !post.burned) TextButton(onClick = FlashClick(scope, repo, did, post, ctx, flashImg)) { TapToViewLabel() }
                    // The poll is drawn from the local pollState copy, which the poll block
                    // receives, so a vote can update it without reopening the post.
                    pollState.value?.let { PollBlockContent(it, repo, scope, did, post, pollState, ctx)() }
                    val c = post.contract
                    // Contract buttons depend on state and authorship. Others can take an open
                    // contract, the author can settle a taken one and the author can withdraw an
                    // open one. A null isAuthor counts as not the author. onChanged closes the
                    // detail dialog after an action.
                    if (post.isContract() && c != null) {
                        val onChanged: () -> Unit = { detail.value = null }
                        Row {
                            if (c.isOpen && c.isAuthor != true) TextButton(onClick = ContractTakeAction(scope, repo, did, post, onChanged, reload)) { Text("接下", color = gold) }
                            if (c.isTaken && c.isAuthor == true) TextButton(onClick = ContractSettleAction(scope, repo, did, post, onChanged, reload)) { Text("结算", color = gold) }
                            if (c.isOpen && c.isAuthor == true) TextButton(onClick = ContractCancelAction(scope, repo, did, post, onChanged, reload)) { Text("撤回", color = domSub) }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Comments come from the local list that CommentSubmitAction also receives, so
                    // a new comment can appear without reloading the post.
                    for (cm in comments.value) {
                        Text("${cm.by ?: "?"}：${cm.text.orEmpty()}", color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(vertical = 2.dp))
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(value = draft.value, onValueChange = DraftChangeAction(draft), modifier = Modifier.weight(1f), placeholder = { Text("说一句", fontSize = 12.sp) })
                        // The comment button stays disabled while a submit is in flight or the
                        // draft is blank.
                        TextButton(onClick = CommentSubmitAction(scope, repo, did, post, ctx, busy, draft, comments), enabled = !busy.value && draft.value.isNotBlank()) { Text("评", color = gold) }
                    }
                }
            },
        )
    }
    flashImg.value?.let { u -> ImageViewer(listOf(u), 0, { flashImg.value = null }) }
    chatViewer.value?.let { (urls, i) -> ImageViewer(urls, i, { chatViewer.value = null }) }
    // fullUrl(u) ?: u falls back to the raw value when fullUrl returns null.
    chatVideoPlay.value?.let { u ->
        Dialog(onDismissRequest = ClearChatVideo(chatVideoPlay)) {
            VideoPlayer(fullUrl(u) ?: u, Modifier.fillMaxWidth().height(260.dp))
        }
    }

    // Everything after this needs the summary, so menu dialogs wait for it, while the detail
    // dialog and the viewers above are composed regardless.
    if (d == null) return
    // ——— 菜单里的对话框 ———
    if (showInvite.value) InviteDialog(did, d.level) { showInvite.value = false }
    // The name and visibility holders are remembered inside this branch, so they start fresh (""
    // and "guest") every time the dialog opens. onDone closes the dialog before launching the
    // create call.
    if (showNewChannel.value) {
        val name = remember { mutableStateOf("") }
        val view = remember { mutableStateOf("guest") }
        val onDone: (String, String, String) -> Unit = { n, vr, pr ->
            showNewChannel.value = false
            scope.launch { createDomainChannel(repo, did, n, vr, pr, ctx, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts) }
        }
        AlertDialog(
            onDismissRequest = { showNewChannel.value = false },
            confirmButton = { TextButton(onClick = NewChannelConfirmClick(onDone, name, view)) { NewChannelButtonLabel(name)(this) } },
            dismissButton = { TextButton(onClick = { showNewChannel.value = false }) { Text("算了", color = domSub) } },
            title = { Text("开一扇新门", fontSize = 15.sp) },
            text = {
                Column {
                    OutlinedTextField(value = name.value, onValueChange = NewChannelNameChange(name), singleLine = true, placeholder = { Text("门的名字") })
                    Row {
                        TextButton(onClick = NewChannelGuestViewClick(view)) { Text("访客可进", color = if (view.value == "guest") gold else domSub) }
                        TextButton(onClick = NewChannelCoreViewClick(view)) { Text("核心可进", color = if (view.value == "core") gold else domSub) }
                        TextButton(onClick = NewChannelAdminViewClick(view)) { Text("执事可进", color = if (view.value == "admin") gold else domSub) }
                    }
                }
            },
        )
    }
    if (showRename.value) {
        // Rename is prefilled with the current name. Transfer starts empty and passes danger =
        // true to the shared dialog.
        SimpleInputDialog("给领地改个名", d.name.orEmpty(), false, { showRename.value = false }) { v ->
            showRename.value = false
            scope.launch(block = DomainRenameAction(repo, did, v, ctx, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts))
        }
    }
    if (showTransfer.value) {
        SimpleInputDialog("交给谁（填昵称）", "", true, { showTransfer.value = false }) { nick ->
            showTransfer.value = false
            scope.launch { transferDomain(repo, did, nick, ctx, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts) }
        }
    }
    // The edit button is offered only to managers, and it closes this view before opening the
    // editor so the two dialogs never stack.
    if (showRules.value) {
        AlertDialog(
            onDismissRequest = { showRules.value = false },
            confirmButton = { TextButton(onClick = { showRules.value = false }) { GotItLabel() } },
            dismissButton = {
                if (d.canManage) TextButton(onClick = { showRules.value = false; editRules.value = true }) { EditLabel() }
            },
            title = { DomainConstitutionTitle() },
            text = { Text(d.rules?.takeIf { it.isNotBlank() } ?: "还没立宪法。", color = textSecondary, fontSize = 13.sp) },
        )
    }
    if (editRules.value) {
        // The editor is prefilled with the current rules; a null becomes an empty field.
        SimpleInputDialog("改宪法", d.rules.orEmpty(), false, { editRules.value = false }) { v ->
            editRules.value = false
            scope.launch(block = DomainRulesAction(repo, did, v, ctx, scope, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts))
        }
    }
    if (showContracts.value) {
        // The hall's list and error flag live inside this branch, and LaunchedEffect(Unit) loads
        // them each time the hall opens. loadContracts is handed to each action so the hall
        // refreshes itself afterwards. A success also clears an earlier failure flag.
        val contracts = remember { mutableStateOf<List<DomainPost>>(emptyList()) }
        val contractsFailed = remember { mutableStateOf(false) }
        val loadContracts: () -> Unit = { scope.launch { repo.domainContracts(did).onSuccess { contracts.value = it; contractsFailed.value = false }.onFailure { contractsFailed.value = true } } }
        LaunchedEffect(Unit) { loadContracts() }
        AlertDialog(
            onDismissRequest = { showContracts.value = false },
            confirmButton = { TextButton(onClick = ContractsHallOpenContract(showContract)) { MakeContractLabel() } },
            dismissButton = { TextButton(onClick = { showContracts.value = false }) { ContractsHallCloseLabel() } },
            title = { ContractsHallTitle() },
            text = {
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    // A failure shows the error line, and an empty list shows a placeholder; after
                    // a failure the list keeps whatever it held before.
                    if (contractsFailed.value) Text("契约没取到，稍后再试", color = danger, fontSize = 12.sp)
                    else if (contracts.value.isEmpty()) Text("还没有契约", color = domSub, fontSize = 12.sp)
                    for (p in contracts.value) {
                        // Posts with no contract attached are skipped.
                        val c = p.contract ?: continue
                        // For example, title "T", reward 5, author "A" and taker "B" render as "T
                        // · 5 星尘 · A → B"; with no taker the arrow part is left off.
                        Text("${c.title ?: ""} · ${c.reward ?: 0} 星尘 · ${p.by ?: ""}${c.taker?.let { " → $it" } ?: ""}", color = textPrimary, fontSize = 12.sp)
                        Row {
                            if (c.isOpen && c.isAuthor != true) TextButton(onClick = ContractTakeAction(scope, repo, did, p, loadContracts, reload)) { Text("接下", color = gold) }
                            if (c.isTaken && c.isAuthor == true) TextButton(onClick = ContractSettleAction(scope, repo, did, p, loadContracts, reload)) { Text("结算", color = gold) }
                            if (c.isOpen && c.isAuthor == true) TextButton(onClick = ContractCancelAction(scope, repo, did, p, loadContracts, reload)) { Text("撤回", color = domSub) }
                        }
                    }
                }
            },
        )
    }
    if (showContract.value) {
        val titleState = remember { mutableStateOf("") }
        val rewardState = remember { mutableStateOf("") }
        val hoursState = remember { mutableStateOf("72") }
        // The reward is parsed on every recomposition, and any non-numeric or empty input counts
        // as 0; the deadline field starts at "72" hours.
        val rw = rewardState.value.toIntOrNull() ?: 0
        val onDone: (String, Int, Int) -> Unit = { t, reward, hours ->
            showContract.value = false
            val cid = d.channels?.firstOrNull { it.canPost == true }?.id
            if (cid != null) scope.launch {
                // The contract fields are sent as contractConfig under "title", "reward" and
                // "hours", and the title also serves as the post text.
                val r = repo.domainPost(did, cid, t, contractConfig = mapOf("title" to t, "reward" to reward, "hours" to hours))
                // On success the hall closes and the screen reloads; on failure the hall stays
                // open and a toast shows failMsg(r).
                if (r.isSuccess) { showContracts.value = false; reload() }
                else android.widget.Toast.makeText(ctx, failMsg(r), android.widget.Toast.LENGTH_SHORT).show()
            }
        }
        AlertDialog(
            onDismissRequest = { showContract.value = false },
            confirmButton = { TextButton(onClick = ContractDialogConfirmAction(onDone, rw, titleState, hoursState)) { ContractDialogConfirmLabel(rw, titleState) } },
            dismissButton = { TextButton(onClick = { showContract.value = false }) { Text("算了", color = domSub) } },
            title = { Text("立一份契约", fontSize = 15.sp) },
            text = {
                Column {
                    OutlinedTextField(value = titleState.value, onValueChange = ContractDialogTitleChange(titleState), placeholder = { Text("要做的事") })
                    OutlinedTextField(value = rewardState.value, onValueChange = ContractDialogRewardChange(rewardState), placeholder = { Text("赏多少星尘") })
                    OutlinedTextField(value = hoursState.value, onValueChange = ContractDialogHoursChange(hoursState), placeholder = { Text("几小时内") })
                }
            },
        )
    }
    if (showLadder.value) {
        AlertDialog(
            onDismissRequest = { showLadder.value = false },
            confirmButton = { TextButton(onClick = { showLadder.value = false }) { GotItLabel() } },
            title = { Text("贡献榜", fontSize = 15.sp) },
            text = {
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    // Ranks are numbered from 1 in list order, and tapping an entry opens that
                    // member's profile.
                    d.rank.orEmpty().forEachIndexed { i, m ->
                        Text("${i + 1}. ${m.nick ?: "?"} · ${roleName(m.role)} · ${m.contribution ?: 0}", color = textPrimary, fontSize = 12.sp,
                            modifier = Modifier.clickable { onNavigate("user/${m.nick.orEmpty()}") }.padding(vertical = 3.dp))
                    }
                    if (d.rank.isNullOrEmpty()) Text("还没人上榜", color = domSub, fontSize = 12.sp)
                }
            },
        )
    }
    if (showWardrobe.value) {
        AlertDialog(
            onDismissRequest = { showWardrobe.value = false },
            confirmButton = { TextButton(onClick = { showWardrobe.value = false }) { GotItLabel() } },
            title = { Text("徽章", fontSize = 15.sp) },
            text = {
                Column {
                    // Each tier is a badge label and the contribution it takes to wear it.
                    for ((label, need) in d.tiers.orEmpty()) {
                        // A badge is locked while the viewer's contribution is below its
                        // requirement, with a null contribution counting as 0. For example, with
                        // need 100, a contribution of 80 is locked and tappable for a toast, while
                        // 100 unlocks it.
                        val locked = (d.myContribution ?: 0) < need
                        Text(
                            "${if (locked) "🔒" else "✦"} $label · $need", color = if (locked) domSub else gold, fontSize = 13.sp,
                            modifier = Modifier.then(if (locked) Modifier.clickable(onClick = WardrobeBadgeToast(ctx, label)) else Modifier).padding(vertical = 4.dp),
                        )
                    }
                    if (d.tiers.isNullOrEmpty()) Text("这块领地还没设徽章", color = domSub, fontSize = 12.sp)
                }
            },
        )
    }
    // The full-domain alert's expand button hands the alert flag to expandDomainAndReport. The
    // body shows count over cap with 0 for any missing value, e.g. "50/50 人".
    if (showTerritoryAlert.value) {
        AlertDialog(
            onDismissRequest = { showTerritoryAlert.value = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { expandDomainAndReport(repo, did, ctx, showTerritoryAlert, scope, onBack, me, gate, pending, dom, chatCid, chatPosts) }
                }) { Text("扩容", color = gold) }
            },
            dismissButton = { TextButton(onClick = { showTerritoryAlert.value = false }) { Text("以后再说", color = domSub) } },
            title = { Text("领地住满了", fontSize = 15.sp) },
            text = { Text("${d.memberCount ?: 0}/${d.cap ?: 0} 人。扩容后能再收人。", color = textSecondary, fontSize = 13.sp) },
        )
    }
}
