/*
 * Renders one group chat: a polled message list, a composer that can mention members and quote a
 * reply, and a set of dialogs for message actions, members, invites, flash images and group
 * profile. GroupThreadView owns nearly all screen state as remembered MutableState holders and
 * passes those same holders to the reload, send and action helpers. Any of those helpers can
 * refresh the whole thread through reloadGroupThread without going back through this composable.
 * GroupMembersDialog and GroupProfileDialog open from the top bar. GroupBubble draws a single
 * message and sends taps back through the callbacks it is given.
 */
package com.brarorex.quanshe.ui.messages

import android.app.Activity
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.model.GroupJoinReqItem
import com.brarorex.quanshe.data.model.GroupMemberMeta
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.decor.BubbleBox
import com.brarorex.quanshe.ui.decor.DecorationState
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 群聊会话：消息、@ 成员、回复、撤回、闪图、成员管理、群资料。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GroupThreadView(
    gid: String,
    onBack: () -> Unit,
    onOpenThread: (String) -> Unit,
    onOpenRoom: (String) -> Unit,
    onOpenUser: (String) -> Unit,
) {
    val ctx = LocalContext.current
    val app = ctx.appFrom()
    val repo = app.repository
    val myNick = app.session.getNick().orEmpty()
    val scope = rememberCoroutineScope()
    // onOpenMember is bound to GroupThreadNoOp and not to a parameter, so the paywall and
    // burned-flash buttons that call it reach no navigation callback passed into this function.
    val onOpenMember: () -> Unit = GroupThreadNoOp
    // Mode 0 is Context.MODE_PRIVATE. Drafts are stored under the key "grp_" plus the group id, so
    // each group keeps its own unsent text.
    val drafts = remember { ctx.getSharedPreferences("drafts", 0) }

    // The draft saved for this group is restored once, when the screen is first composed.
    // getString can return null, which is why it falls back to an empty string.
    val input = remember { mutableStateOf(drafts.getString("grp_$gid", "") ?: "") }
    val sending = remember { mutableStateOf(false) }
    val memberCard = remember { mutableStateOf<String?>(null) }
    val replyTargetG = remember { mutableStateOf<GroupMessage?>(null) }
    val rewTargetG = remember { mutableStateOf<GroupMessage?>(null) }
    val showFlashPaywallG = remember { mutableStateOf(false) }
    val flashCountdown = remember { mutableStateOf(false) }
    val flashViewing = remember { mutableStateOf<GroupMessage?>(null) }
    val busy = remember { mutableStateOf(false) }
    val actOn = remember { mutableStateOf<String?>(null) }
    val messages = remember { mutableStateOf<List<GroupMessage>>(emptyList()) }
    val name = remember { mutableStateOf("") }
    val members = remember { mutableStateOf<List<String>>(emptyList()) }
    val profile = remember { mutableStateOf<GroupThreadResponse?>(null) }
    val canSpeak = remember { mutableStateOf(true) }
    val muteAll = remember { mutableStateOf(false) }
    // Holds seconds, not milliseconds: the speak hint below compares it with
    // System.currentTimeMillis() / 1000.
    val myMutedUntil = remember { mutableLongStateOf(0L) }
    val myRole = remember { mutableStateOf("") }
    val memberMeta = remember { mutableStateOf<List<GroupMemberMeta>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val atPicked = remember { mutableStateOf<Set<String>>(emptySet()) }
    val showAtPicker = remember { mutableStateOf(false) }
    val recallTarget = remember { mutableStateOf<GroupMessage?>(null) }
    val recallBusy = remember { mutableStateOf(false) }
    val pressTargetG = remember { mutableStateOf<GroupMessage?>(null) }
    val grpImgFoldViewing = remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    val showMembers = remember { mutableStateOf(false) }
    val showInvite = remember { mutableStateOf(false) }
    val picked = remember { mutableStateOf<Set<String>>(emptySet()) }
    val friends = remember { mutableStateOf<List<FriendItem>>(emptyList()) }
    val showProfile = remember { mutableStateOf(false) }

    // Every state holder the thread renders from goes to reloadGroupThread, so the first load, the
    // polling, the flash viewer and the profile dialog all refresh through this one call.
    fun reload() = reloadGroupThread(scope, repo, gid, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading)

    // Keyed on gid, so the first load runs again when the screen is reused for another group. The
    // polling loop below has the same key and is cancelled when the screen leaves composition.
    LaunchedEffect(gid) { reload() }
    // Group messages are not on the push stream: poll while the chat is open.
    LaunchedEffect(gid) { while (true) { delay(5_000); reload() } }

    // Rows are rebuilt from messages on every recomposition, so each reload that replaces the list
    // also re-folds it.
    val rows = foldGrpRows(messages.value)
    val listState = rememberLazyListState()
    // Keyed on the row count, so the list jumps to the end only when rows are added or removed. A
    // poll that returns the same number of rows leaves the scroll position alone. The empty check
    // avoids scrolling to index -1; with 3 rows it scrolls to index 2.
    LaunchedEffect(rows.size) { if (rows.isNotEmpty()) listState.scrollToItem(rows.size - 1) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("${name.value} (${members.value.size})", color = textPrimary, maxLines = 1) },
                navigationIcon = { IconButton(onClick = onBack) { ThreadBackIcon.invoke() } },
                actions = {
                    IconButton(onClick = OpenGroupRoomAction(onOpenRoom, gid)) { Icon(Icons.Filled.Call, contentDescription = "语音房", tint = iceBlue) }
                    IconButton(onClick = ShowMembersAction(showMembers)) { Icon(Icons.Filled.People, contentDescription = "成员", tint = iceBlue) }
                    IconButton(onClick = ShowProfileAction(showProfile), content = moreIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // The notice banner appears only when the profile has a notice that is not blank.
            profile.value?.notice?.takeIf { it.isNotBlank() }?.let {
                Text("公告：$it", color = gold, fontSize = 12.sp, maxLines = 2, modifier = Modifier.fillMaxWidth().background(gold.copy(alpha = 0.08f)).padding(8.dp))
            }
            // weight(1f) gives the list all the height left over between the notice banner and the
            // reply, mention and input rows.
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
                // Compose's LazyColumn requires these keys to be unique across rows.
                // GrpRowKeyMapper has to keep that true for every row foldGrpRows produces.
                items(
                    count = rows.size,
                    key = { i -> GrpRowKeyMapper(rows[i]) },
                    itemContent = { i ->
                        GroupThreadItemsContent(
                            rows, pressTargetG, scope, rewTargetG, repo, gid, flashCountdown, flashViewing, ctx,
                            showFlashPaywallG, memberCard, grpImgFoldViewing,
                        ).invoke(this, i)
                    },
                )
            }
            // The quote bar appears only while a reply target is set. A message without text is
            // shown by its type in brackets, for example "[image]".
            replyTargetG.value?.let { rt ->
                Row(Modifier.fillMaxWidth().background(surfaceDarker).padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("回复 ${rt.from.orEmpty()}：" + (rt.text ?: "[${rt.type}]"), color = textSecondary, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f))
                    TextButton(onClick = ClearReplyTargetAction(replyTargetG)) { with(CancelLabel) { invoke() } }
                }
            }
            // Picked members are listed as "@a @b", joined by spaces.
            if (atPicked.value.isNotEmpty()) {
                Text(atPicked.value.joinToString(" ") { "@$it" }, color = iceBlue, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp))
            }
            // Seconds of mute left. Example: if myMutedUntil is now plus 61, mutedLeft is 61 and
            // the hint shows (61 + 59) / 60 = 2 minutes, rounded up. An unset value of 0 gives a
            // negative number and falls through.
            val mutedLeft = myMutedUntil.longValue - System.currentTimeMillis() / 1000
            // A null hint means the user may speak. It is also the enabled flag for the @ button,
            // the text field and the send button, and it replaces the placeholder. canSpeak wins
            // first, then mute-all, then a personal mute that is still running, then a generic
            // notice.
            val speakHint = when {
                canSpeak.value -> null
                muteAll.value -> "全员禁言中"
                mutedLeft > 0 -> "你已被禁言，约 ${(mutedLeft + 59) / 60} 分钟后解除"
                else -> "暂时不能发言"
            }
            Row(Modifier.fillMaxWidth().background(surfaceDarker).padding(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Only opens the mention picker. Picks are stored in atPicked and shown in the
                // line above the input row.
                TextButton(enabled = speakHint == null, onClick = { showAtPicker.value = true }) { Text("@", color = iceBlue, fontSize = 18.sp) }
                // Every keystroke also writes the draft with apply(), which saves in the
                // background. So text typed before leaving the screen comes back next time.
                OutlinedTextField(
                    value = input.value,
                    onValueChange = { input.value = it; drafts.edit().putString("grp_$gid", it).apply() },
                    enabled = speakHint == null, modifier = Modifier.weight(1f), maxLines = 4,
                    placeholder = { Text(speakHint ?: "发消息…", color = textSecondary) },
                )
                // sending is set before the coroutine starts, and the button is disabled while it
                // is true, which blocks a second tap from sending twice. A reply is sent as a
                // quote line followed by the trimmed input. Example: replying to A's "hi" with "
                // ok " sends "「A：hi」\nok".
                TextButton(
                    enabled = speakHint == null && input.value.isNotBlank() && !sending.value,
                    onClick = {
                        sending.value = true
                        val rt = replyTargetG.value
                        val finalText = (if (rt != null) "「${rt.from.orEmpty()}：${rt.text ?: "[${rt.type}]"}」\n" else "") + input.value.trim()
                        scope.launch {
                            // sendGroupMessage is given the same holders as reload together with
                            // input, replyTargetG, atPicked and sending, so it handles the rest of
                            // the send.
                            sendGroupMessage(
                                repo, gid, finalText, atPicked, ctx, input, replyTargetG, scope, messages, name, members,
                                profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading, sending,
                            )
                        }
                    },
                ) { Text(if (sending.value) "发送中" else "发送", color = iceBlue) }
            }
        }
    }

    // ── dialogs ──
    pressTargetG.value?.let { pm ->
        val admin = myRole.value == "owner" || myRole.value == "admin"
        // Long-press menu. Recall is offered only for messages that are not already recalled and
        // that are either the user's own or seen by an owner or admin. Reply is offered for any
        // message that is not recalled.
        AlertDialog(
            onDismissRequest = { pressTargetG.value = null },
            title = { Text(pm.text ?: "[${pm.type}]", color = textPrimary, maxLines = 3) },
            confirmButton = {
                if (!pm.recalled && (pm.mine || admin)) TextButton(onClick = GroupMessageRecallAction(pm, recallTarget, pressTargetG)) { Text("撤回", color = Color(0xFFFF7A7A)) }
            },
            dismissButton = {
                if (!pm.recalled) TextButton(onClick = GroupMessageReplyAction(pm, replyTargetG, pressTargetG)) { Text("回复", color = iceBlue) }
            },
        )
    }
    // Confirms a recall. RecallClickHandler is told whether the message is a flash image, and
    // recallBusy disables the button while the request runs.
    recallTarget.value?.let { m ->
        AlertDialog(
            onDismissRequest = { recallTarget.value = null },
            title = { Text("撤回这条消息？", color = textPrimary) },
            confirmButton = {
                TextButton(
                    enabled = !recallBusy.value,
                    onClick = RecallClickHandler(scope, recallBusy, m.type == "flash", repo, gid, m, recallTarget, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading, ctx),
                ) { RecallButtonLabel(recallBusy).invoke(this) }
            },
            dismissButton = { TextButton(onClick = { recallTarget.value = null }) { with(CancelLabel) { invoke() } } },
        )
    }
    // Opened by tapping a sender's avatar. All three actions clear memberCard first, so the card
    // closes before the mention or the navigation happens.
    memberCard.value?.let { nick ->
        AlertDialog(
            onDismissRequest = { memberCard.value = null },
            title = { Text(nick, color = textPrimary) },
            text = mentionHintText,
            confirmButton = {
                Row {
                    // AppendMention receives the nick, the input state and memberCard.
                    TextButton(onClick = AppendMention(nick, input, memberCard)) { Text("@Ta", color = iceBlue) }
                    TextButton(onClick = { memberCard.value = null; onOpenThread(nick) }, content = sendMessageLabel)
                    TextButton(onClick = { memberCard.value = null; onOpenUser(nick) }, content = viewProfileLabel)
                }
            },
            dismissButton = { TextButton(onClick = { memberCard.value = null }, content = cancelLabel) },
        )
    }
    // Tapping outside the mention picker and the confirm button both go through
    // GroupAtPickerDismiss. The cancel button goes through GroupAtPickerConfirmClear, which also
    // receives atPicked.
    if (showAtPicker.value) {
        AlertDialog(
            onDismissRequest = GroupAtPickerDismiss(showAtPicker),
            title = { Text("选择要 @ 的成员", color = textPrimary) },
            text = { LazyColumn(Modifier.heightIn(max = 360.dp), content = GroupThreadViewLazyListContent(members.value, atPicked, myNick)) },
            confirmButton = { TextButton(onClick = GroupAtPickerDismiss(showAtPicker)) { with(ConfirmLabel) { invoke() } } },
            dismissButton = { TextButton(onClick = GroupAtPickerConfirmClear(atPicked, showAtPicker)) { with(CancelLabel) { invoke() } } },
        )
    }
    // Shown for a flash image that has already burned. The reveal action is given the countdown,
    // viewer and paywall states, so it can open the image again or show the paywall.
    rewTargetG.value?.let { rt ->
        AlertDialog(
            onDismissRequest = { rewTargetG.value = null },
            title = { Text("闪图已焚毁", color = textPrimary) },
            confirmButton = { TextButton(onClick = FlashRevealAction(rt, scope, rewTargetG, repo, gid, ctx, flashCountdown, flashViewing, showFlashPaywallG)) { Text("再看一次", color = iceBlue) } },
            dismissButton = { TextButton(onClick = ClearRewTargetThenOpenMember(onOpenMember, rewTargetG)) { with(CloseLabel) { invoke() } } },
        )
    }
    // Both the outside tap and the close button go through ClosePaywall. The subscribe button also
    // calls onOpenMember.
    if (showFlashPaywallG.value) {
        AlertDialog(
            onDismissRequest = ClosePaywall(showFlashPaywallG),
            title = { Text("今日闪图次数已用完", color = textPrimary) },
            confirmButton = { TextButton(onClick = ClosePaywallThenOpenMember(onOpenMember, showFlashPaywallG)) { Text("开通会员", color = gold) } },
            dismissButton = { TextButton(onClick = ClosePaywall(showFlashPaywallG)) { with(PaywallCloseLabel) { invoke() } } },
        )
    }
    // window is null when the context is not an Activity, and then the secure flag is skipped.
    flashViewing.value?.let { fm ->
        val window = (ctx as? Activity)?.window
        // FLAG_SECURE stops screenshots of the window while a flash image is open.
        // ClearWindowFlagsEffect is what the effect returns, so it runs when fm changes or the
        // viewer leaves composition.
        DisposableEffect(fm) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            ClearWindowFlagsEffect(window)
        }
        // Keyed on fm, so each new flash image starts its own timer. The viewer closes by itself
        // after 10 seconds only when flashCountdown was set; otherwise it stays open until the
        // user closes it.
        LaunchedEffect(fm) {
            if (flashCountdown.value) { delay(10_000); flashViewing.value = null; reload() }
        }
        // listOfNotNull turns a null URL into an empty list. Closing the viewer also reloads, so
        // the bubble can show the burned state.
        ImageViewer(listOfNotNull(fullUrl(fm.url)), 0, { flashViewing.value = null; reload() })
    }
    // The pair holds the image URLs and the index to open first.
    grpImgFoldViewing.value?.let { (urls, i) -> ImageViewer(urls, i, { grpImgFoldViewing.value = null }) }
    // The members dialog gets the thread's shared busy and actOn holders, so a pending member
    // action keeps the same state after the dialog closes and opens again.
    if (showMembers.value) GroupMembersDialog(
        repo, gid, myNick, busy, actOn, showMembers, showInvite, messages, name, members, profile, canSpeak, muteAll,
        myMutedUntil, myRole, memberMeta, loading,
    )
    // This effect runs each time the invite dialog enters composition. It clears earlier picks,
    // then loads friends; if the load fails, the friend list from before is kept.
    if (showInvite.value) {
        LaunchedEffect(Unit) { picked.value = emptySet(); repo.friendList().onSuccess { friends.value = it.friends.orEmpty() } }
        AlertDialog(
            onDismissRequest = InviteDismissAction(busy, showInvite),
            title = { Text("邀请好友进群", color = textPrimary) },
            text = { LazyColumn(Modifier.heightIn(max = 360.dp), content = MembersLazyListContent(friends, members, busy, picked)) },
            confirmButton = {
                TextButton(
                    enabled = !busy.value && picked.value.isNotEmpty(),
                    onClick = InviteClickAction(scope, picked, busy, repo, gid, ctx, showInvite, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading),
                ) { InviteButtonContent(busy, picked).invoke(this) }
            },
            dismissButton = { TextButton(onClick = InviteDismissAction(busy, showInvite), content = cancelLabel) },
        )
    }
    // Leaving or dissolving the group closes the dialog and then goes back from the thread, since
    // the user is no longer a member.
    if (showProfile.value) GroupProfileDialog(
        repo = repo, gid = gid, profile = profile.value, myRole = myRole.value, muteAll = muteAll.value,
        onChanged = { reload() },
        onLeft = { showProfile.value = false; onBack() },
        onDismiss = { showProfile.value = false },
    )
}

/** 成员列表：点选成员后按角色显示 设管理员 / 禁言 / 移出 / 转让；管理员可处理入群申请。 */
@Composable
private fun GroupMembersDialog(
    repo: AppRepository,
    gid: String,
    myNick: String,
    busy: MutableState<Boolean>,
    actOn: MutableState<String?>,
    showMembers: MutableState<Boolean>,
    showInvite: MutableState<Boolean>,
    messages: MutableState<List<GroupMessage>>,
    name: MutableState<String>,
    members: MutableState<List<String>>,
    profile: MutableState<GroupThreadResponse?>,
    canSpeak: MutableState<Boolean>,
    muteAll: MutableState<Boolean>,
    myMutedUntil: MutableLongState,
    myRole: MutableState<String>,
    memberMeta: MutableState<List<GroupMemberMeta>>,
    loading: MutableState<Boolean>,
) {
    // reqs and joinMode belong to this dialog, so they reset and are fetched again each time the
    // members dialog opens.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Role strings decide everything here. An owner counts as an admin too, so owner rights are
    // always a superset of admin rights.
    val owner = myRole.value == "owner"
    val admin = owner || myRole.value == "admin"
    val reqs = remember { mutableStateOf<List<GroupJoinReqItem>>(emptyList()) }
    val joinMode = remember { mutableStateOf("open") }
    // Only admins fetch join requests. joinMode falls back to "open" when the server sends none.
    fun reloadReqs() = scope.launch {
        if (admin) repo.groupJoinReqs(gid).onSuccess { reqs.value = it.items.orEmpty(); joinMode.value = it.joinMode ?: "open" }
    }
    // Keyed on admin, so the requests are fetched again if a reload changes the user's role while
    // the dialog is open.
    LaunchedEffect(admin) { reloadReqs() }
    // When no member details have loaded yet, the plain nick list is used. Those rows have no
    // avatar, level or role.
    val list = memberMeta.value.ifEmpty { members.value.map { GroupMemberMeta(nick = it) } }
    // Tapping outside does nothing while busy is set, so an action in progress can't be left
    // without its result.
    AlertDialog(
        onDismissRequest = { if (!busy.value) { actOn.value = null; showMembers.value = false } },
        title = { Text("群成员 ${list.size}", color = textPrimary) },
        text = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // The approval switch appears only for admins.
                if (admin) item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("入群需审批", color = textPrimary, modifier = Modifier.weight(1f))
                        // joinMode changes only after the server accepts the setting, so a failed
                        // request leaves the switch at its old position. This switch does not set
                        // busy.
                        Switch(checked = joinMode.value == "approve", enabled = !busy.value, onCheckedChange = { on ->
                            scope.launch {
                                repo.groupSetting(gid, if (on) "approve" else "open")
                                    .onSuccess { joinMode.value = if (on) "approve" else "open" }
                                    .onFailure { Toast.makeText(ctx, it.message ?: "设置失败", Toast.LENGTH_SHORT).show() }
                            }
                        })
                    }
                }
                // Requests without a nick render nothing. The "req_" prefix keeps these keys apart
                // from the member keys in the same list.
                items(reqs.value, key = { "req_" + (it.nick ?: "") }) { r ->
                    val nick = r.nick ?: return@items
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("$nick 申请入群" + (r.msg?.let { "：$it" } ?: ""), color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        // Approving refreshes both the request list and the whole thread, since a
                        // new member joins. Both refreshes run whether the request succeeded or
                        // failed.
                        TextButton(enabled = !busy.value, onClick = {
                            scope.launch { repo.groupJoinReqHandle(gid, nick, true).onFailure { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }; reloadReqs(); reloadGroupThread(scope, repo, gid, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading) }
                        }) { with(AgreeLabel) { invoke() } }
                        // Rejecting refreshes only the request list, because membership does not
                        // change.
                        TextButton(enabled = !busy.value, onClick = { scope.launch { repo.groupJoinReqHandle(gid, nick, false).onFailure { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }; reloadReqs() } }) {
                            with(RejectRequestLabel) { invoke() }
                        }
                    }
                }
                // The "m_" prefix stops a member's key from colliding with a pending request from
                // the same nick.
                items(list, key = { "m_" + (it.nick ?: "") }) { mm ->
                    val n = mm.nick ?: return@items
                    // Only admins can tap a member, and never themselves. A tap opens that
                    // member's actions, and tapping again closes them. Example: tapping A sets
                    // actOn to A, tapping A again clears it, and tapping B moves the actions to B.
                    Column(Modifier.fillMaxWidth().clickable(enabled = admin && n != myNick) { actOn.value = if (actOn.value == n) null else n }.padding(vertical = 6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AsyncImage(model = fullUrl(mm.avatar), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(30.dp).clip(CircleShape).background(surfaceDarker))
                            Spacer(Modifier.width(8.dp))
                            Text(n, color = textPrimary)
                            Spacer(Modifier.width(4.dp))
                            LevelBadgeChip(mm.level)
                            Spacer(Modifier.width(4.dp))
                            // Only owner and admin roles get a gold label; any other role shows
                            // nothing.
                            val roleText = when (mm.role) { "owner" -> "群主"; "admin" -> "管理员"; else -> "" }
                            if (roleText.isNotEmpty()) Text(roleText, color = gold, fontSize = 11.sp)
                            if (mm.muted) Text(" 禁言中", color = Color(0xFFFF7A7A), fontSize = 11.sp)
                        }
                        // Only the member that was tapped shows the action row.
                        if (actOn.value == n) Row(horizontalArrangement = Arrangement.Start) {
                            val isAdm = mm.role == "admin"
                            // Only the owner can make a member an admin or remove admin rights.
                            // GroupRoleLabel picks the text from isAdm.
                            if (owner) TextButton(
                                enabled = !busy.value,
                                onClick = groupAdminLaunch(scope, busy, repo, gid, n, isAdm, actOn, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading, ctx),
                            ) { GroupRoleLabel(isAdm) }
                            // && binds tighter than ||, so the owner can mute and remove anyone,
                            // while an admin can do so only to members who are neither admin nor
                            // owner.
                            if (owner || mm.role != "admin" && mm.role != "owner") {
                                // The durations are in minutes: 10, 1440 (24 × 60, one day), and 0
                                // to lift the mute.
                                listOf("禁言10分" to 10, "禁言1天" to 1440, "解除" to 0).forEach { (label, min) ->
                                    TextButton(
                                        enabled = !busy.value,
                                        onClick = groupMuteLaunch(scope, busy, repo, gid, n, min, ctx, actOn, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading),
                                        content = groupMuteLabel(label, min),
                                    )
                                }
                                TextButton(
                                    enabled = !busy.value,
                                    onClick = GroupKickAction(scope, busy, repo, gid, n, ctx, actOn, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading),
                                    content = removeMemberLabel,
                                )
                            }
                        }
                        // Handing over ownership is owner-only. It is shown under the action row
                        // and also receives showMembers.
                        if (actOn.value == n && owner) TextButton(
                            enabled = !busy.value,
                            onClick = GroupTransferAction(scope, busy, repo, gid, n, ctx, actOn, showMembers, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading),
                        ) { Text("转让群主", color = gold, fontSize = 12.sp) }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { showMembers.value = false; showInvite.value = true }) { Text("邀请", color = iceBlue) } },
        dismissButton = { TextButton(onClick = { if (!busy.value) { actOn.value = null; showMembers.value = false } }) { with(CloseLabel) { invoke() } } },
    )
}

/** 群资料：头像、群名、公告、全员禁言、退群 / 解散。 */
@Composable
private fun GroupProfileDialog(
    repo: AppRepository,
    gid: String,
    profile: GroupThreadResponse?,
    myRole: String,
    muteAll: Boolean,
    onChanged: () -> Unit,
    onLeft: () -> Unit,
    onDismiss: () -> Unit,
) {
    // busy here is separate from the members dialog's busy, so their buttons lock on their own.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val uploadingAvatar = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<String?>(null) }
    val editText = remember { mutableStateOf("") }
    // The role comes in as a plain string, so the checks are worked out again on each
    // recomposition.
    val owner = myRole == "owner"
    val admin = owner || myRole == "admin"
    // The photo picker returns null when the user picks nothing, so no upload starts then.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { groupAvatarPickAction(ctx, uri, repo, uploadingAvatar, gid, onChanged) }
    }
    // DismissGuard receives busy, and the close button below uses it too.
    AlertDialog(
        onDismissRequest = DismissGuard(onDismiss, busy),
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar falls back to a dark background while it loads, or if there is none.
                AsyncImage(model = fullUrl(profile?.avatar), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(44.dp).clip(RoundedCornerShape(10.dp)).background(surfaceDarker))
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(profile?.name.orEmpty(), color = textPrimary)
                    // Each missing profile field shows as an empty string.
                    Text("群号 ${profile?.no.orEmpty()} · 群主 ${profile?.owner.orEmpty()}", color = textSecondary, fontSize = 12.sp)
                }
            }
        },
        text = {
            Column {
                // A blank notice shows the "no notice" text instead.
                Text(profile?.notice?.takeIf { it.isNotBlank() } ?: "暂无公告", color = textSecondary, fontSize = 13.sp)
                // editing holds "name" or "notice" to choose which field the edit dialog changes.
                // The text is filled with the current value before the dialog opens.
                if (admin) {
                    Row {
                        TextButton(enabled = !busy.value, onClick = { editText.value = profile?.name.orEmpty(); editing.value = "name" }, content = renameGroupLabel)
                        TextButton(enabled = !busy.value, onClick = { editText.value = profile?.notice.orEmpty(); editing.value = "notice" }, content = editAnnouncementLabel)
                    }
                    // The avatar button checks uploadingAvatar, not busy, so it stays usable while
                    // other profile actions run.
                    TextButton(
                        enabled = !uploadingAvatar.value,
                        onClick = { avatarPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        content = groupProfileAvatarButtonLabel(uploadingAvatar),
                    )
                    // checked comes from the muteAll parameter, so the switch always shows the
                    // parent's value and not a local toggle.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("全员禁言", color = textPrimary, modifier = Modifier.weight(1f))
                        Switch(checked = muteAll, enabled = !busy.value, onCheckedChange = GroupMuteAllToggle(scope, busy, repo, gid, onChanged, ctx))
                    }
                }
                // Any member can leave. Only the owner sees dissolve, and both actions end in
                // onLeft.
                Row {
                    TextButton(enabled = !busy.value, onClick = GroupLeaveLauncher(scope, busy, repo, gid, onLeft, ctx), content = leaveGroupLabel)
                    if (owner) TextButton(enabled = !busy.value, onClick = GroupDissolveLauncher(scope, busy, repo, gid, onLeft, ctx), content = disbandGroupLabel)
                }
            }
        },
        confirmButton = { TextButton(onClick = DismissGuard(onDismiss, busy), content = closeLabel) },
    )
    // Any mode other than "name" shows the notice title.
    editing.value?.let { mode ->
        AlertDialog(
            onDismissRequest = GroupEditCancel(editing),
            title = { Text(if (mode == "name") "修改群名" else "修改群公告", color = textPrimary) },
            text = { OutlinedTextField(value = editText.value, onValueChange = GroupEditTextChange(editText), modifier = Modifier.fillMaxWidth()) },
            confirmButton = { TextButton(onClick = GroupEditConfirm(mode, scope, editText, editing, busy, repo, gid, onChanged, ctx)) { with(ConfirmLabel) { invoke() } } },
            dismissButton = { TextButton(onClick = GroupEditCancel(editing)) { with(CancelLabel) { invoke() } } },
        )
    }
}

/** 单条群消息气泡：发送者、时间、文本（@ 高亮）、图片、闪图、礼物、撤回提示。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GroupBubble(
    m: GroupMessage,
    time: String,
    onPress: () -> Unit,
    onBubble: () -> Unit,
    onMember: (String) -> Unit,
) {
    // A recalled message shows only a centered notice, "你" (you) or the sender's name, and the
    // rest of the bubble is skipped.
    if (m.recalled) {
        Text(
            "${if (m.mine) "你" else m.from.orEmpty()} 撤回了一条消息", color = textSecondary, fontSize = 12.sp,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        )
        return
    }
    // System messages are centered plain text with no avatar and no long-press menu.
    if (m.type == "system") {
        Text(m.text.orEmpty(), color = textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp))
        return
    }
    // Own messages line up at the end of the row and put the avatar on the right; other messages
    // put it on the left.
    val mine = m.mine
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (!mine) {
            // Tapping another member's avatar passes their nick to onMember, which the thread uses
            // to open the member card.
            AsyncImage(
                model = fullUrl(m.avatar), contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(34.dp).clip(CircleShape).background(surfaceDarker).clickable { onMember(m.from.orEmpty()) },
            )
            Spacer(Modifier.width(6.dp))
        }
        // Image, gift and text bubbles are at most 260dp wide.
        Column(horizontalAlignment = if (mine) Alignment.End else Alignment.Start, modifier = Modifier.widthIn(max = 260.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The sender's name and level are shown only for messages from others.
                if (!mine) {
                    Text(m.from.orEmpty(), color = textSecondary, fontSize = 11.sp)
                    Spacer(Modifier.width(4.dp))
                    LevelBadgeChip(m.level)
                    Spacer(Modifier.width(4.dp))
                }
                Text(time, color = textSecondary, fontSize = 10.sp)
            }
            // Tapping the body does nothing; a long press opens the message menu. Gift and text
            // bubbles share this modifier.
            val body = Modifier.combinedClickable(onClick = GroupBubbleNoOpBodyClick, onLongClick = onPress)
            // The message type picks how the bubble is drawn. Both "img" and "image" draw a 160dp
            // cropped image, and stickers fit inside 110dp. Any other type is drawn as a styled
            // text bubble.
            when (m.type) {
                "img", "image" -> AsyncImage(
                    model = fullUrl(m.url), contentDescription = "图片", contentScale = ContentScale.Crop,
                    modifier = Modifier.size(160.dp).clip(RoundedCornerShape(10.dp)).combinedClickable(onClick = GroupBubbleNoOpImageClick, onLongClick = onPress),
                )
                "sticker" -> AsyncImage(
                    model = fullUrl(m.url), contentDescription = "表情", contentScale = ContentScale.Fit,
                    modifier = Modifier.size(110.dp).combinedClickable(onClick = GroupBubbleLambda8_3_2, onLongClick = onPress),
                )
                "flash", "flash_gone" -> Surface(
                    shape = RoundedCornerShape(10.dp), color = surfaceDarker,
                    modifier = Modifier.combinedClickable(onClick = onBubble, onLongClick = onPress),
                ) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.LocalFireDepartment, contentDescription = null, tint = Color(0xFFFF7A7A))
                        Spacer(Modifier.width(6.dp))
                        // A flash image counts as burned when its type is "flash_gone", its URL is
                        // missing or blank, or it has been viewed. Tapping it calls onBubble
                        // either way.
                        Text(if (m.type == "flash_gone" || m.url.isNullOrBlank() || m.viewed) "闪图已焚毁 · 再看一次" else "闪图 · 点击查看", color = textPrimary, fontSize = 14.sp)
                    }
                }
                "gift" -> Surface(shape = RoundedCornerShape(10.dp), color = gold.copy(alpha = 0.12f), modifier = body) {
                    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The gift image uses img before icon, and the caption uses text before
                        // note.
                        AsyncImage(model = fullUrl(m.img ?: m.icon), contentDescription = null, modifier = Modifier.size(36.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(m.text ?: m.note.orEmpty(), color = textPrimary, fontSize = 14.sp)
                    }
                }
                else -> BubbleBox(style = DecorationState.prefs.bubbleStyle(), mine = mine, modifier = body, effects = DecorationState.prefs.effects) {
                    // Only nicks in ats are highlighted. An @ word that is not in ats stays plain
                    // text.
                    val ats = m.ats.orEmpty()
                    Text(
                        buildAnnotatedString {
                            // i marks the end of the last match. Each match adds the gap before
                            // it, then the mention, and the tail is added at the end. Example:
                            // "@amy hi" with ats ["amy"] adds "", then a styled "@amy", sets i to
                            // 4, and adds " hi".
                            val text = m.text.orEmpty()
                            var i = 0
                            // \S+ runs to the next whitespace, so punctuation is captured too.
                            // "@bob!" captures "bob!", which does not match "bob" in ats, and
                            // stays unstyled.
                            Regex("@(\\S+)").findAll(text).forEach { hit ->
                                append(text.substring(i, hit.range.first))
                                if (hit.groupValues[1] in ats) withStyle(SpanStyle(color = iceBlue)) { append(hit.value) } else append(hit.value)
                                i = hit.range.last + 1
                            }
                            append(text.substring(i))
                        },
                        color = textPrimary, fontSize = 15.sp,
                    )
                }
            }
        }
        // The user's own avatar sits on the right and can't be tapped, unlike the avatars of
        // others.
        if (mine) {
            Spacer(Modifier.width(6.dp))
            AsyncImage(model = fullUrl(m.avatar), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(34.dp).clip(CircleShape).background(surfaceDarker))
        }
    }
}
