/*
 * Shows a one-to-one conversation with peer: a top bar with follow, call and menu actions; gate,
 * ice-breaker and ticket banners; the message list; a reply strip; the composer with its plus and
 * sticker panels; and a set of dialogs. ThreadView keeps every piece of screen state in remembered
 * MutableStates and passes them to helpers such as reloadDmThread, threadViewDrawTask and the
 * action objects, which write results back into the same states. Each dialog is drawn after the
 * Scaffold and stays open while its state is non-null or true. Data arrive from the loads run when
 * peer changes, from push events, and from the reload that follows each successful send or task
 * action.
 */
package com.brarorex.quanshe.ui.messages

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Style
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmGate
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.DmTask
import com.brarorex.quanshe.data.model.DmTicketInfo
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.common.ReportDialog
import com.brarorex.quanshe.ui.decor.BubbleBox
import com.brarorex.quanshe.ui.decor.DecorationState
import com.brarorex.quanshe.ui.decor.chatBackground
import com.brarorex.quanshe.ui.gifts.GiftSendSheet
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** Seconds a burn-after-reading image stays open. */
private const val FLASH_SECONDS = 10

/** 1:1 会话：消息、门槛 / 破冰 / 门票横幅、任务卡、表情、礼物、闪图。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ThreadView(
    peer: String,
    onBack: () -> Unit,
    onAdopt: (String, Boolean) -> Unit,
    onOpenUser: (String) -> Unit,
) {
    // The context serves the toasts and the image upload, and, cast to an Activity, the window
    // flag set while a flash image is open.
    val ctx = LocalContext.current
    val app = ctx.appFrom()
    val repo = app.repository
    val scope = rememberCoroutineScope()
    val onOpenMember: () -> Unit = GroupThreadNoOp

    val messages = remember { mutableStateOf<List<DmMessage>>(emptyList()) }
    // Starts true and is cleared by reloadDmThread after the first thread request ends.
    val loading = remember { mutableStateOf(true) }
    val input = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val peerLevel = remember { mutableStateOf<LevelBadge?>(null) }
    val absCtrl = remember { mutableStateOf(false) }
    // Null until refreshIce or a thread response fills it; its needIce decides both the hint above
    // the composer and which send endpoint is used.
    val iceView = remember { mutableStateOf<DmIceView?>(null) }
    val iceBusy = remember { mutableStateOf(false) }
    val gate = remember { mutableStateOf<DmGate?>(null) }
    val ticketInfo = remember { mutableStateOf<DmTicketInfo?>(null) }
    val ticketBusy = remember { mutableStateOf(false) }
    val showQuota = remember { mutableStateOf(false) }
    // Empty until friendState loads; the top bar treats "" like "none" and offers the follow
    // button.
    val friendState = remember { mutableStateOf("") }
    val friendBusy = remember { mutableStateOf(false) }
    val myAvatar = remember { mutableStateOf("") }
    // The long-press target; non-null opens the recall/reply dialog.
    val pressTarget = remember { mutableStateOf<DmMessage?>(null) }
    val replyTarget = remember { mutableStateOf<DmMessage?>(null) }
    // Non-null opens the recall confirmation; recalling disables its confirm button while the
    // request runs.
    val recallTarget = remember { mutableStateOf<DmMessage?>(null) }
    val recalling = remember { mutableStateOf(false) }
    // Non-null opens the burned-flash dialog that offers one more view.
    val rewTarget = remember { mutableStateOf<DmMessage?>(null) }
    // When true, an opened flash image closes itself after FLASH_SECONDS and the thread reloads;
    // it also decides whether a manual close reloads.
    val flashCountdown = remember { mutableStateOf(false) }
    val flashViewing = remember { mutableStateOf<DmMessage?>(null) }
    val showFlashPaywall = remember { mutableStateOf(false) }
    val imgViewingUrl = remember { mutableStateOf<String?>(null) }
    // The image list and the starting index for the multi-image viewer.
    val imgFoldViewing = remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    val showGift = remember { mutableStateOf(false) }
    val showReport = remember { mutableStateOf(false) }
    val showStickers = remember { mutableStateOf(false) }
    val showPlus = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val showTaskTier = remember { mutableStateOf(false) }
    val taskBusy = remember { mutableStateOf(false) }
    val taskDrawn = remember { mutableStateOf<DmTask?>(null) }
    val taskLeftCount = remember { mutableStateOf<Int?>(null) }
    // Non-null opens the check-in dialog for that task card; submitTaskDone clears it on success.
    val taskDoneTarget = remember { mutableStateOf<DmMessage?>(null) }
    val taskDoneText = remember { mutableStateOf<String?>("") }
    val taskDoneImg = remember { mutableStateOf<String?>(null) }
    // Set by the plus panel just before the picker opens, so the picker callback knows whether to
    // send "flash" or "img".
    val flashMode = remember { mutableStateOf(false) }
    // Shows the raw peer value until the thread response supplies withPeer.
    val peerName = remember { mutableStateOf(peer) }

    // Starts the reload and returns at once; the states change when the request completes.
    fun reload() = reloadDmThread(scope, repo, peer, messages, peerLevel, absCtrl, iceView, loading)

    /** Sends one message; when the free quota is used up the ice-breaker path is taken. */
    fun send(type: String, text: String, url: String? = null) {
        // While a send is in flight, later calls return at once, so a double tap sends one
        // message.
        if (sending.value) return
        sending.value = true
        scope.launch {
            // With needIce the message goes through dmSendIce, which takes no reply id and no
            // flash flag; both branches map their result to Unit so r has one type.
            val r = if (iceView.value?.needIce == true) repo.dmSendIce(peer, text, type, url).map { }
            else repo.dmSend(peer, text, type, url, replyTarget.value?.id, if (type == "flash") "once" else null).map { }
            r.onSuccess {
                // Only text sends clear the input, so a sticker or image sent while a draft is
                // typed leaves the draft in place.
                if (type == "text") input.value = ""
                replyTarget.value = null
                reload()
                // The ice view is fetched again after each successful send, so needIce and the
                // hint follow the server's count.
                scope.refreshIce(repo, peer, iceView)
            }.onFailure { e ->
                if (e is HttpException && e.code() == 429) {
                    scope.refreshTicket(repo, ticketInfo); showQuota.value = true
                } else Toast.makeText(ctx, errMsg(e), Toast.LENGTH_SHORT).show()
            }
            // Reset after both outcomes; the reload and refreshIce started above run in their own
            // coroutines.
            sending.value = false
        }
    }

    // Runs inside the picker's coroutine; an unreadable file, or an upload answer without a URL,
    // ends with a toast and nothing is sent.
    suspend fun uploadAndSend(uri: Uri, type: String) {
        val part = buildPart(ctx, uri, "image")
        if (part == null) { Toast.makeText(ctx, "读取图片失败", Toast.LENGTH_SHORT).show(); return }
        repo.uploadImage(part, "image").onSuccess { up ->
            val url = up.url
            // The uploaded image goes out through send with empty text, so it passes the same
            // sending guard and ice routing as text.
            if (url.isNullOrBlank()) Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show() else send(type, "", url)
        }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
    }

    // A null uri means the picker was closed without a choice; flashMode is read when the result
    // arrives.
    val imgPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { uploadAndSend(uri, if (flashMode.value) "flash" else "img") }
    }
    // A separate launcher for the check-in proof image; its result is uploaded with taskBusy and
    // lands in taskDoneImg.
    val taskImgPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { uploadTaskImage(ctx, uri, repo, taskBusy, taskDoneImg) }
    }

    // Runs on entry and again whenever peer changes, cancelling the previous run. reload and the
    // two refresh calls launch in the screen scope and are not awaited, while loadGate and the
    // friend, profile and thread calls after it run one after another inside this effect.
    LaunchedEffect(peer) {
        reload()
        loadGate(repo, peer, gate)
        scope.refreshIce(repo, peer, iceView)
        scope.refreshTicket(repo, ticketInfo)
        repo.friendState(peer).onSuccess { friendState.value = it.state.orEmpty() }
        repo.me().onSuccess { myAvatar.value = it.avatar.orEmpty() }
        // This second thread request is used only for the display name; a missing withPeer keeps
        // peer.
        repo.dmThread(peer).onSuccess { peerName.value = it.withPeer ?: peer }
    }
    // The open thread mutes its own notifications; leaving clears it again.
    DisposableEffect(peer) {
        DmPushClient.activePeer = peer
        ThreadViewDisposeEffect()
    }
    // A collector is made per peer, and collection stops when peer changes or the screen leaves
    // composition.
    LaunchedEffect(peer) { DmPushClient.events.collect(ThreadViewPushCollector(peer, messages)) }

    // Rows are rebuilt from messages on every recomposition, and the list's indexes and keys refer
    // to rows rather than to messages.
    val rows = foldDmRows(messages.value)
    val listState = rememberLazyListState()
    // Keyed on the row count, so the list jumps to the last row on first load and whenever rows
    // are added or removed, but not when a row changes in place.
    LaunchedEffect(rows.size) { if (rows.isNotEmpty()) listState.scrollToItem(rows.size - 1) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable(onClick = ThreadViewOpenUser(onOpenUser, peer))) {
                        Text(peerName.value, color = textPrimary, maxLines = 1)
                        Spacer(Modifier.width(6.dp))
                        LevelBadgeChip(peerLevel.value)
                    }
                },
                navigationIcon = { IconButton(onClick = onBack) { ThreadBackIcon.invoke() } },
                actions = {
                    when (friendState.value) {
                        "", "none" -> TextButton(enabled = !friendBusy.value, onClick = friendFollowAction(scope, friendBusy, repo, peer, ctx, friendState)) {
                            // Shown for an empty or "none" friend state; "follower" gets the
                            // accept button and any other state gets no button.
                            with(AddFriendLabel) { invoke() }
                        }
                        "follower" -> TextButton(enabled = !friendBusy.value, onClick = friendAcceptAction(scope, friendBusy, repo, peer, ctx, friendState)) {
                            Text("同意好友", color = iceBlue)
                        }
                        else -> {}
                    }
                    IconButton(onClick = { onAdopt(peer, false) }) { Icon(Icons.Filled.Call, contentDescription = "语音通话", tint = iceBlue) }
                    IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "更多", tint = textSecondary) }
                    DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                        // Each entry closes the menu before acting; the Boolean given to onAdopt
                        // picks video, true here and false for the voice button.
                        DropdownMenuItem(text = { Text("视频通话") }, onClick = { showMenu.value = false; onAdopt(peer, true) })
                        DropdownMenuItem(text = { Text("看主页") }, onClick = { showMenu.value = false; ThreadViewOpenUser(onOpenUser, peer)() })
                        DropdownMenuItem(text = { Text("举报") }, onClick = { showMenu.value = false; showReportAction(showReport)() })
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding().chatBackground(DecorationState.prefs)) {
            ThreadBanners(repo, peer, gate, iceView, iceBusy, ticketInfo, ticketBusy, showGift)
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
                // DmRowKey may give null, and then the index is the key; such index keys move when
                // rows before them are added or removed.
                items(
                    count = rows.size,
                    key = { i -> DmRowKey(rows[i]) ?: i },
                    itemContent = { i ->
                        ThreadViewItemsContent(
                            rows, myAvatar, absCtrl, pressTarget, scope, rewTarget, repo, peer, flashCountdown, flashViewing, ctx,
                            showFlashPaywall, imgViewingUrl, messages, peerLevel, iceView, loading, taskDoneText, taskDoneImg,
                            taskDoneTarget, imgFoldViewing,
                        ).invoke(this, i)
                    },
                )
            }
            replyTarget.value?.let { rt ->
                Row(Modifier.fillMaxWidth().background(surfaceDarker).padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A reply target without text is shown by its type in brackets.
                    Text("回复：" + (rt.text ?: "[${rt.type}]"), color = textSecondary, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f))
                    TextButton(onClick = ClearReplyTarget(replyTarget)) { with(CancelLabel) { invoke() } }
                }
            }
            // The hint shows only when needIce is true; a null cost reads as 0, and the shortfall
            // note appears only when affordable is exactly false.
            if (iceView.value?.needIce == true) {
                Text(
                    "今日免费消息已用完，继续发送将附带 ${iceView.value?.cost ?: 0} 星尘破冰礼" + if (iceView.value?.affordable == false) "（星尘不足）" else "",
                    color = gold, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                )
            }
            Row(Modifier.fillMaxWidth().background(surfaceDarker).padding(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Opening the plus panel closes the sticker panel, so at most one of the two is
                // shown after this tap.
                IconButton(onClick = { showPlus.value = !showPlus.value; showStickers.value = false }) {
                    Icon(Icons.Filled.Add, contentDescription = "更多", tint = iceBlue)
                }
                OutlinedTextField(
                    value = input.value, onValueChange = { input.value = it }, modifier = Modifier.weight(1f),
                    placeholder = { Text("发消息…", color = textSecondary) }, maxLines = 4,
                )
                // Disabled for blank input or while sending; the trimmed text is sent, but the box
                // clears only after success.
                TextButton(
                    enabled = input.value.isNotBlank() && !sending.value,
                    onClick = { send("text", input.value.trim()) },
                ) { Text(if (sending.value) "发送中" else "发送", color = iceBlue) }
            }
            if (showPlus.value) {
                // Every entry closes the plus panel before acting; the image and flash entries
                // share one picker and differ only in flashMode, and the task-card entry is
                // disabled while taskBusy is true.
                val plus = listOf(
                    PlusItem(Icons.Filled.Image, "图片") { flashMode.value = false; showPlus.value = false; imgPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    PlusItem(Icons.Filled.LocalFireDepartment, "闪图") { flashMode.value = true; showPlus.value = false; imgPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    PlusItem(Icons.Filled.EmojiEmotions, "表情") { showPlus.value = false; showStickers.value = true },
                    PlusItem(Icons.Filled.CardGiftcard, "礼物") { showPlus.value = false; showGiftAction(showGift)() },
                    PlusItem(Icons.Filled.Style, "任务卡", enabled = !taskBusy.value) { showPlus.value = false; showTaskTier.value = true },
                    PlusItem(Icons.Filled.Videocam, "视频通话") { showPlus.value = false; onAdopt(peer, true) },
                )
                Row(Modifier.fillMaxWidth().background(surfaceDarker).padding(8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                    plus.forEach { p ->
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.clickable(enabled = p.enabled, onClick = p.onClick).padding(4.dp),
                        ) {
                            // Disabled entries lose their own tint and show in the secondary text
                            // color.
                            Icon(p.icon, contentDescription = p.label, tint = if (p.enabled) p.tint else textSecondary)
                            Text(p.label, color = textSecondary, fontSize = 11.sp)
                        }
                    }
                }
            }
            if (showStickers.value) {
                // Picking a sticker closes the panel and sends it as type "sticker" with empty
                // text and the sticker URL.
                StickerPanel(
                    repo = repo,
                    onPick = { url -> showStickers.value = false; send("sticker", "", url) },
                    onClose = { showStickers.value = false },
                    modifier = Modifier.fillMaxWidth().height(280.dp),
                )
            }
        }
    }

    // ── dialogs ──
    pressTarget.value?.let { pm ->
        AlertDialog(
            onDismissRequest = { pressTarget.value = null },
            title = { Text(pm.text ?: "[${pm.type}]", color = textPrimary, maxLines = 3) },
            confirmButton = {
                if (pm.mine == true && !pm.recalled) TextButton(onClick = RecallPressAction(pm, recallTarget, pressTarget)) { Text("撤回", color = Color(0xFFFF7A7A)) }
            },
            dismissButton = {
                if (!pm.recalled) TextButton(onClick = ReplyPressAction(pm, replyTarget, pressTarget)) { Text("回复", color = iceBlue) }
            },
        )
    }
    // The confirm button stays disabled while recalling is true; the recall request and its state
    // changes are handled by RecallClick.
    recallTarget.value?.let { tgt ->
        AlertDialog(
            onDismissRequest = ClearRecallTarget(recallTarget),
            title = { Text("撤回这条消息？", color = textPrimary) },
            text = { Text("2 分钟内的消息可以撤回", color = textSecondary) },
            confirmButton = { TextButton(enabled = !recalling.value, onClick = RecallClick(tgt, scope, recalling, repo, peer, messages, ctx, recallTarget)) { RecallLabel(recalling).invoke(this) } },
            dismissButton = { TextButton(onClick = ClearRecallTarget(recallTarget)) { with(CancelLabel) { invoke() } } },
        )
    }
    // The retry button hands both flash states and the paywall flag to RetryFlashViewAction
    // together with the burned message.
    rewTarget.value?.let { rt ->
        AlertDialog(
            onDismissRequest = { rewTarget.value = null },
            title = { Text("闪图已焚毁", color = textPrimary) },
            text = { Text("再看一次需要消耗次数或契币", color = textSecondary) },
            confirmButton = { TextButton(onClick = RetryFlashViewAction(rt, scope, rewTarget, repo, peer, ctx, flashCountdown, flashViewing, showFlashPaywall)) { Text("再看一次", color = iceBlue) } },
            dismissButton = { TextButton(onClick = OpenMemberAction(onOpenMember, rewTarget)) { with(CloseLabel) { invoke() } } },
        )
    }
    if (showFlashPaywall.value) {
        AlertDialog(
            onDismissRequest = ThreadViewClosePaywall(showFlashPaywall),
            title = { Text("今日闪图次数已用完", color = textPrimary) },
            text = { Text("开通会员可无限查看闪图", color = textSecondary) },
            confirmButton = { TextButton(onClick = ThreadViewOpenMemberAction(onOpenMember, showFlashPaywall)) { Text("开通会员", color = gold) } },
            dismissButton = { TextButton(onClick = ThreadViewClosePaywall(showFlashPaywall)) { with(PaywallCloseLabel) { invoke() } } },
        )
    }
    // ti may still be null, and then both counts show 0; buying stays enabled unless affordable is
    // exactly false or a purchase is running.
    if (showQuota.value) {
        val ti = ticketInfo.value
        AlertDialog(
            onDismissRequest = { showQuota.value = false },
            title = { Text("今日私聊人数已满", color = textPrimary) },
            text = { Text("每天可以和 ${ti?.dmDailyLimit ?: 0} 位新朋友私聊；买一张聊天门票可再聊 1 位（今日还可买 ${ti?.canBuy ?: 0} 张）", color = textSecondary) },
            confirmButton = {
                TextButton(enabled = !ticketBusy.value && ti?.affordable != false, onClick = TicketBuyClick(scope, showQuota, ticketBusy, repo, ctx, ticketInfo)) {
                    TicketPriceLabel(ti?.affordable != false, ti?.price ?: 0).invoke(this)
                }
            },
            dismissButton = { TextButton(onClick = QuotaDismissClick(onOpenMember, showQuota)) { with(CloseLabel) { invoke() } } },
        )
    }
    flashViewing.value?.let { fm ->
        val activity = ctx as? Activity
        // FLAG_SECURE keeps the open flash image out of screenshots and screen recordings; the
        // returned disposable runs when fm changes or the viewer leaves composition. A context
        // that is not an Activity leaves window null, and the flag step is skipped.
        DisposableEffect(fm) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            WindowFlagDisposable(activity?.window)
        }
        // The countdown starts only if flashCountdown is already true when fm opens: FLASH_SECONDS
        // of 10 gives a 10000 ms delay, then the viewer closes and the thread reloads. Closing
        // earlier removes this effect and cancels the delay.
        LaunchedEffect(fm) {
            if (flashCountdown.value) {
                delay(FLASH_SECONDS * 1000L)
                flashViewing.value = null
                reload()
            }
        }
        // A manual close reloads only when a countdown was running.
        ImageViewer(listOfNotNull(fullUrl(fm.url)), 0, { flashViewing.value = null; if (flashCountdown.value) reload() })
    }
    imgViewingUrl.value?.let { u -> ImageViewer(listOfNotNull(fullUrl(u)), 0, { imgViewingUrl.value = null }) }
    // The pair is split into the URL list and the starting index.
    imgFoldViewing.value?.let { (urls, i) -> ImageViewer(urls, i, { imgFoldViewing.value = null }) }
    // The gift sheet is preset to the gate's gift only while the gate is not satisfied; after a
    // send the gate is fetched again and the thread reloaded.
    if (showGift.value) GiftSendSheet(
        to = peer, presetGiftId = gate.value?.giftId?.takeIf { gate.value?.satisfied != true },
        onDismiss = { showGift.value = false },
        onSent = { showGift.value = false; scope.launch { loadGate(repo, peer, gate) }; reload() },
    )
    if (showReport.value) ReportDialog(repo, "user", peer, onDismiss = { showReport.value = false })
    if (showTaskTier.value) {
        // Fetches the remaining draw count each time the dialog enters composition, because the
        // Unit key ties the effect to that entry.
        LaunchedEffect(Unit) { repo.dmTaskLeft().onSuccess { taskLeftCount.value = it.left } }
        AlertDialog(
            onDismissRequest = HideTaskTierAction(showTaskTier),
            title = { DrawTaskCardTitle.invoke() },
            text = {
                Column {
                    // An unknown count shows as "-".
                    Text("今日还可抽 ${taskLeftCount.value ?: "-"} 张，卡片会发到对话里，对方接下后开始", color = textSecondary, fontSize = 13.sp)
                    val tiers = listOf(
                        "温和" to DrawTaskMild(scope, taskBusy, repo, peer, taskDrawn, taskLeftCount, showTaskTier, messages, peerLevel, absCtrl, iceView, loading, ctx),
                        "刺激" to DrawTaskSpicy(scope, taskBusy, repo, peer, taskDrawn, taskLeftCount, showTaskTier, messages, peerLevel, absCtrl, iceView, loading, ctx),
                        "猛烈" to DrawTaskFierce(scope, taskBusy, repo, peer, taskDrawn, taskLeftCount, showTaskTier, messages, peerLevel, absCtrl, iceView, loading, ctx),
                        "羁绊" to DrawTaskBond(scope, taskBusy, repo, peer, taskDrawn, taskLeftCount, showTaskTier, messages, peerLevel, absCtrl, iceView, loading, ctx),
                    )
                    // The tiers are disabled while busy or when the count is exactly 0; an unknown
                    // count leaves them enabled.
                    tiers.forEach { (label, draw) ->
                        TextButton(enabled = !taskBusy.value && taskLeftCount.value != 0, onClick = draw) { Text(label, color = iceBlue) }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = HideTaskTierAction(showTaskTier)) { with(TaskDialogCancelLabel) { invoke() } } },
        )
    }
    // Non-null after a successful draw; dismissing or confirming clears it.
    taskDrawn.value?.let { t ->
        AlertDialog(
            onDismissRequest = ThreadViewTaskDrawnDismiss(taskDrawn),
            title = { CardSentTitle.invoke() },
            text = { Text(t.text.orEmpty(), color = textPrimary) },
            confirmButton = { TextButton(onClick = ThreadViewTaskDrawnDismiss(taskDrawn)) { with(TaskDrawnOkLabel) { invoke() } } },
        )
    }
    // Open while a task card awaits proof; the note and image entered here are read by
    // ThreadViewTaskDoneSubmit together with the target.
    taskDoneTarget.value?.let { tm ->
        AlertDialog(
            onDismissRequest = ThreadViewTaskDoneDismiss(taskDoneTarget),
            title = { FinishCheckInTitle.invoke() },
            text = {
                Column {
                    Text(tm.task?.text.orEmpty(), color = textSecondary, fontSize = 13.sp)
                    OutlinedTextField(
                        value = taskDoneText.value.orEmpty(), onValueChange = ThreadViewTaskDoneTextSetter(taskDoneText),
                        placeholder = { CheckInNotePlaceholder.invoke() }, modifier = Modifier.fillMaxWidth(),
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Attaching is disabled while taskBusy is true; the picked image arrives
                        // through taskImgPicker.
                        TextButton(enabled = !taskBusy.value, onClick = ThreadViewPickImage(taskImgPicker)) { with(AttachImageLabel) { invoke() } }
                        // A thumbnail appears only once a non-blank image URL is stored.
                        taskDoneImg.value?.takeIf { it.isNotBlank() }?.let { u ->
                            AsyncImage(model = fullUrl(u), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !taskBusy.value,
                    onClick = ThreadViewTaskDoneSubmit(ctx, scope, taskDoneTarget, taskBusy, taskDoneText, taskDoneImg, repo, peer, messages, peerLevel, absCtrl, iceView, loading),
                ) { with(CheckInLabel) { invoke() } }
            },
            dismissButton = { TextButton(onClick = ThreadViewTaskDoneDismiss(taskDoneTarget)) { with(TaskDialogCancelLabel) { invoke() } } },
        )
    }
}

/** Gate, ice-breaker and ticket banners above the messages. */
@Composable
private fun ThreadBanners(
    repo: AppRepository,
    peer: String,
    gate: MutableState<DmGate?>,
    iceView: MutableState<DmIceView?>,
    iceBusy: MutableState<Boolean>,
    ticketInfo: MutableState<DmTicketInfo?>,
    ticketBusy: MutableState<Boolean>,
    showGift: MutableState<Boolean>,
) {
    val ctx = LocalContext.current
    // The banners use their own scope, tied to this composable rather than to ThreadView's.
    val scope = rememberCoroutineScope()
    val g = gate.value
    // A gate whose satisfied flag is null counts as unmet, so the banner shows until the server
    // reports it as satisfied.
    if (g?.enabled == true && g.satisfied != true) {
        Banner("对方开启了私信门槛：送出「${g.giftName ?: "礼物"}」后才能私信") {
            TextButton(onClick = showGiftAction(showGift)) { Text("送礼", color = gold) }
        }
    }
    val recv = iceView.value?.recv
    // Only a pending received ice gift offers accept and reject; the sender name falls back to
    // peer and a missing amount to 0.
    if (recv != null && recv.status == "pending") {
        Banner("${iceView.value?.recvFrom ?: peer} 附上了 ${recv.amt ?: 0} 星尘破冰礼") {
            // iceBusy is raised before the launch, so both buttons are disabled at once; acceptIce
            // and declineIce receive it together with iceView.
            TextButton(enabled = !iceBusy.value, onClick = { iceBusy.value = true; scope.launch { acceptIce(repo, peer, ctx, scope, iceView, iceBusy) } }) {
                with(AcceptLabel) { invoke() }
            }
            TextButton(enabled = !iceBusy.value, onClick = { iceBusy.value = true; scope.launch { declineIce(repo, peer, ctx, scope, iceView, iceBusy) } }) {
                with(RejectLabel) { invoke() }
            }
        }
    }
    val ti = ticketInfo.value
    // Shown only when needTicket is true; missing limit and remaining counts read as 0, and the
    // buy button is enabled unless affordable is exactly false or a purchase is running.
    if (ti?.needTicket == true) {
        Banner("今日私聊新朋友已达 ${ti.dmDailyLimit ?: 0} 位，剩余门票 ${ti.left ?: 0} 张") {
            TextButton(
                enabled = !ticketBusy.value && ti.affordable != false,
                onClick = { ticketBusy.value = true; scope.launch { buyTicket(repo, ctx, scope, ticketInfo, peer, iceView, ticketBusy) } },
            ) { TicketBannerContent(ti.affordable != false, ti.price ?: 0) }
        }
    }
}

@Composable
private fun Banner(text: String, actions: @Composable () -> Unit) {
    // A full-width row on a 10% gold tint; the text takes the remaining width and the actions sit
    // at the end.
    Row(
        Modifier.fillMaxWidth().background(gold.copy(alpha = 0.10f)).padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, color = textPrimary, fontSize = 12.sp, modifier = Modifier.weight(1f))
        actions()
    }
}

/** 单条私信气泡：文本、图片、表情、礼物、闪图、破冰礼与任务卡。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ChatBubble(
    m: DmMessage,
    onPress: () -> Unit,
    onOpenMessage: () -> Unit,
    onViewImage: () -> Unit,
    absCtrl: Boolean,
    myAvatar: String,
    onTaskAction: (DmMessage, String) -> Unit,
) {
    val mine = m.mine == true
    // A recalled message becomes a centered notice with no long-press handler, so it offers no
    // reply or recall.
    if (m.recalled) {
        Text(
            if (mine) "你撤回了一条消息" else "${m.from ?: "对方"} 撤回了一条消息",
            color = textSecondary, fontSize = 12.sp,
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        return
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The peer's avatar sits on the left and the own avatar on the right, so the two sides
        // mirror each other.
        if (!mine) {
            AsyncImage(model = fullUrl(m.avatar), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(34.dp).clip(CircleShape).background(surfaceDarker))
            Spacer(Modifier.width(6.dp))
        }
        Column(horizontalAlignment = if (mine) Alignment.End else Alignment.Start, modifier = Modifier.widthIn(max = 260.dp)) {
            // Shared by the gift, task and text bubbles: a tap does nothing and a long press calls
            // onPress.
            val body = Modifier.combinedClickable(onClick = ChatBubbleNoOpBodyClick, onLongClick = onPress)
            // Both "img" and "image" render as pictures; any type not listed falls to the text
            // bubble.
            when (m.type) {
                "img", "image" -> AsyncImage(
                    model = fullUrl(m.url), contentDescription = "图片", contentScale = ContentScale.Crop,
                    modifier = Modifier.size(160.dp).clip(RoundedCornerShape(10.dp)).combinedClickable(onClick = onViewImage, onLongClick = onPress),
                )
                "sticker" -> AsyncImage(
                    model = fullUrl(m.url), contentDescription = "表情", contentScale = ContentScale.Fit,
                    modifier = Modifier.size(110.dp).combinedClickable(onClick = ChatBubbleNoOpStickerClick, onLongClick = onPress),
                )
                "flash", "flash_gone" -> Surface(
                    shape = RoundedCornerShape(10.dp), color = surfaceDarker,
                    modifier = Modifier.combinedClickable(onClick = onOpenMessage, onLongClick = onPress),
                ) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.LocalFireDepartment, contentDescription = null, tint = Color(0xFFFF7A7A))
                        Spacer(Modifier.width(6.dp))
                        Text(
                            when {
                                // A "flash_gone" type or a flash without a URL shows the burned
                                // label; this is checked before the sender, so an own burned flash
                                // shows it too.
                                m.type == "flash_gone" || m.url.isNullOrBlank() -> "闪图已焚毁 · 再看一次"
                                mine -> "闪图 · 阅后即焚"
                                else -> "闪图 · 点击查看"
                            },
                            color = textPrimary, fontSize = 14.sp,
                        )
                    }
                }
                "gift" -> Surface(shape = RoundedCornerShape(10.dp), color = gold.copy(alpha = 0.12f), modifier = body) {
                    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The gift picture uses img, or icon when img is null.
                        AsyncImage(model = fullUrl(m.img ?: m.icon), contentDescription = null, modifier = Modifier.size(36.dp))
                        Spacer(Modifier.width(8.dp))
                        Column {
                            Text(if (mine) "送出礼物" else "收到礼物", color = gold, fontSize = 13.sp)
                            // The gift line shows text, or note when text is null.
                            Text(m.text ?: m.note.orEmpty(), color = textPrimary, fontSize = 14.sp)
                        }
                    }
                }
                "task" -> TaskCard(m, mine, onTaskAction, body)
                else -> BubbleBox(style = DecorationState.prefs.bubbleStyle(), mine = mine, modifier = body, effects = DecorationState.prefs.effects) {
                    Column {
                        Text(m.text.orEmpty(), color = textPrimary, fontSize = 15.sp)
                        // The ice line appears only for a positive amount, with null counted as 0.
                        if ((m.ice ?: 0) > 0) Text("附 ${m.ice} 星尘破冰礼", color = gold, fontSize = 11.sp)
                    }
                }
            }
            // The read mark shows only under own messages whose seen flag is exactly true.
            if (mine && m.seen == true) Text("已读", color = textSecondary, fontSize = 10.sp)
            // The absolute-control tag marks only task cards from the other side.
            if (absCtrl && !mine && m.type == "task") Text("绝对掌控中", color = gold, fontSize = 10.sp)
        }
        if (mine) {
            Spacer(Modifier.width(6.dp))
            AsyncImage(model = fullUrl(myAvatar), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(34.dp).clip(CircleShape).background(surfaceDarker))
        }
    }
}

/** DM 私任务卡片：对方接下 / 拒绝，接下后打卡。 */
@Composable
private fun TaskCard(m: DmMessage, mine: Boolean, onTaskAction: (DmMessage, String) -> Unit, modifier: Modifier) {
    // A message without a task object still renders, with its text used as the task text.
    val t = m.task ?: DmTask(text = m.text)
    Surface(shape = RoundedCornerShape(12.dp), color = surfaceDarker, modifier = modifier) {
        Column(Modifier.padding(12.dp).widthIn(max = 240.dp)) {
            // The tier comes from the task, then from the message, and is empty when both are
            // null.
            Text("任务卡 · ${t.tier ?: m.tier ?: ""}", color = gold, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            Text(t.text.orEmpty(), color = textPrimary, fontSize = 15.sp)
            t.hint?.takeIf { it.isNotBlank() }?.let { Text(it, color = textSecondary, fontSize = 12.sp) }
            t.proofText?.takeIf { it.isNotBlank() }?.let { Text("打卡：$it", color = iceBlue, fontSize = 13.sp) }
            t.proofImg?.takeIf { it.isNotBlank() }?.let {
                AsyncImage(model = fullUrl(it), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)))
            }
            // A missing state counts as "pending".
            val state = t.state ?: "pending"
            // Buttons appear only on cards from the other side: accept or reject while pending,
            // and check-in once accepted. Own cards and every other state get a status line; for
            // example, an own accepted card shows the accepted-by-the-other-side text, and an
            // unknown state shows the waiting text.
            when {
                !mine && state == "pending" -> Row {
                    TextButton(onClick = ChatBubbleAcceptAction(onTaskAction, m)) { with(TakeCardLabel) { invoke() } }
                    TextButton(onClick = ChatBubbleRejectAction(onTaskAction, m)) { with(RejectRequestLabel) { invoke() } }
                }
                !mine && state == "accepted" -> TextButton(onClick = ChatBubbleDoneAction(onTaskAction, m)) { with(CheckInLabel) { invoke() } }
                else -> Text(
                    when (state) { "accepted" -> "对方已接下"; "rejected" -> "已拒绝"; "done" -> "已完成"; else -> "等待对方接下" },
                    color = textSecondary, fontSize = 12.sp,
                )
            }
        }
    }
}

