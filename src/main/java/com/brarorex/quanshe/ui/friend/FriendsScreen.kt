/*
 * Shows the friends screen: incoming requests, friends bucketed by group, sent requests and the
 * blacklist, plus dialogs to delete, act on or add a friend. FriendsScreen keeps every list and
 * flag in remembered MutableState holders and hands those same holders to the list builders and
 * click actions, so any of them can change them or reload. Data arrives through reloadFriends,
 * which fills all four lists from repo.friendList. Three holders drive the dialogs: deleteTarget,
 * acting and showAdd, and each dialog is shown only while its holder is set. FriendRow,
 * SectionHeader, GroupHeader and SmallButton are the shared pieces that the rows and dialogs are
 * built from.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.model.UserSearchItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Secondary text of the friends screen. */
internal val MutedText: Color get() = textSecondary

/** Friends without a group are listed under this one. */
private const val DEFAULT_GROUP = "我的好友"

/**
 * 好友：新的好友请求、按分组的好友、申请中、黑名单；右上角「添加」按 Gleipnir号/昵称搜人加好友，
 * 点好友行打开备注 / 分组 / 拉黑 / 主页。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsScreen(onBack: () -> Unit, onOpenProfile: (String) -> Unit) {
    val ctx = LocalContext.current
    // The repository comes from the application object that appFrom resolves from the current
    // Context, so each screen instance works against that shared repository.
    val repo = appFrom(ctx).repository
    val scope = rememberCoroutineScope()
    val friends = remember { mutableStateOf<List<FriendItem>>(emptyList()) }
    val requests = remember { mutableStateOf<List<FriendItem>>(emptyList()) }
    val sent = remember { mutableStateOf<List<FriendItem>>(emptyList()) }
    val blocked = remember { mutableStateOf<List<FriendItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Holds one string at most, so only one row action can be marked in flight at a time; null
    // means nothing is running.
    val busy = remember { mutableStateOf<String?>(null) }
    val deleteTarget = remember { mutableStateOf<FriendItem?>(null) }
    val acting = remember { mutableStateOf<FriendItem?>(null) }
    val showAdd = remember { mutableStateOf(false) }
    // Starts with only the default group in the set, so that group opens expanded on first view
    // and every named group starts outside the set.
    val openGroups = remember { mutableStateOf(setOf(DEFAULT_GROUP)) }

    // The Unit key runs this once each time the screen enters composition. reloadFriends sets
    // loading, replaces all four lists only if the request succeeds, then clears loading; on
    // failure the old lists stay.
    LaunchedEffect(Unit) { reloadFriends(scope, repo, friends, requests, sent, blocked, loading) }

    // A null or blank group falls into DEFAULT_GROUP. Example: friends with groups "同事", null and
    // "" give two keys, "同事" and "我的好友", with the last two friends under the latter.
    val grouped = friends.value.groupBy { it.group?.takeIf { g -> g.isNotBlank() } ?: DEFAULT_GROUP }
    // The default group always comes first, even when no friend falls into it, so
    // grouped[DEFAULT_GROUP] may be absent. The other names follow in natural String order.
    // Example: keys {"同事", "A"} give ["我的好友", "A", "同事"].
    val groupNames = listOf(DEFAULT_GROUP) + grouped.keys.filter { it != DEFAULT_GROUP }.sorted()

    Scaffold(
        containerColor = surfaceDarker,
        topBar = {
            TopAppBar(
                title = { Text("好友", color = textPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = { FriendsScreenBackButton(onBack).invoke() },
                actions = { with(FriendsScreenTopBarActions(showAdd)) { invoke() } },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surfaceDarker,
                    navigationIconContentColor = textPrimary,
                    actionIconContentColor = gold,
                ),
            )
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // All row and header content comes from FriendsScreenLazyContent. It gets the live
            // state holders rather than copies, so any action it wires up writes straight back to
            // this screen's state.
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 14.dp),
                content = FriendsScreenLazyContent(
                    requests, groupNames, grouped, friends, sent, blocked, busy, scope, repo, loading,
                    openGroups, acting, deleteTarget,
                ),
            )
            // The centred spinner appears only on a load that has nothing to show yet. Once
            // friends or requests hold data, a reload leaves the list visible. The sent and
            // blocked lists are not checked here.
            if (loading.value && friends.value.isEmpty() && requests.value.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = gold)
            }
        }
    }

    // Setting deleteTarget opens this confirmation. Dismissing it, cancelling, or the
    // FriendDeleteClick action, which gets deleteTarget itself, are what can close it again.
    deleteTarget.value?.let { f ->
        AlertDialog(
            onDismissRequest = DismissDeleteDialog(deleteTarget),
            containerColor = surfaceDark,
            title = { Text("删除好友", color = textPrimary) },
            text = { Text("确定删除「${f.showName}」？", color = textSecondary) },
            confirmButton = {
                TextButton(onClick = FriendDeleteClick(f, scope, deleteTarget, busy, repo, ctx, friends, requests, sent, blocked, loading)) {
                    Text("删除", color = Color(0xFFD97A7A))
                }
            },
            dismissButton = { TextButton(onClick = DismissDeleteDialog(deleteTarget)) { Text("取消", color = textSecondary) } },
        )
    }

    // While acting holds a friend, the action dialog is shown. The profile callback only works
    // when anon is non-blank: it clears acting before navigating, and with a null or blank anon
    // the tap does nothing and the dialog stays open.
    acting.value?.let { f ->
        FriendActionDialog(
            friend = f,
            groupNames = groupNames,
            onOpenProfile = { f.anon?.takeIf { it.isNotBlank() }?.let { acting.value = null; onOpenProfile(it) } },
            onRemark = { remark, group ->
                scope.launch { friendRemarkAndReload(repo, f, remark, group, scope, friends, requests, sent, blocked, loading, acting) }
            },
            onBlock = { scope.launch { FriendBlockAction(repo, f, scope, friends, requests, sent, blocked, loading, acting)() } },
            onDismiss = { acting.value = null },
        )
    }

    // The add dialog searches through repo.uidSearch. Sending launches friendAddAndReload with
    // showAdd, which lets that call close the dialog itself; dismissing just clears the flag.
    if (showAdd.value) {
        AddFriendDialog(
            groupNames = groupNames,
            onSearch = { q -> repo.uidSearch(q) },
            onSend = { id, msg, remark, group ->
                scope.launch { friendAddAndReload(repo, id, msg, remark, group, showAdd, scope, friends, requests, sent, blocked, loading) }
            },
            onDismiss = { showAdd.value = false },
        )
    }
}

// —— 列表行与分区头 ——

/** 分区标题：名称、人数，可选一个右侧文字按钮。 */
@Composable
internal fun SectionHeader(title: String, count: Int, action: String?, onAction: () -> Unit) {
    // The weighted Spacer takes up all the spare width, which pushes the optional action text to
    // the far right edge. When action is null, no action is drawn.
    Row(
        Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(6.dp))
        Text("$count", color = MutedText, fontSize = 12.sp)
        Spacer(Modifier.weight(1f))
        if (action != null) {
            Text(action, color = gold, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onAction))
        }
    }
}

/** 分组头：点一下展开 / 收起。 */
@Composable
internal fun GroupHeader(name: String, count: Int, open: Boolean, onToggle: () -> Unit) {
    // The row is clipped before clickable so the ripple follows the rounded corners. Padding comes
    // after clickable, so the padded area also reacts to taps.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(onClick = onToggle).padding(vertical = 10.dp, horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrow points down when the group is open and right when it is closed.
        Text(if (open) "▾" else "▸", color = MutedText, fontSize = 12.sp)
        Spacer(Modifier.width(8.dp))
        Text(name, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text("$count", color = MutedText, fontSize = 12.sp)
    }
}

/** 小按钮：primary 为金色实底；busy 时显示转圈且不可点。 */
@Composable
internal fun SmallButton(text: String, primary: Boolean, busy: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    // Both busy and !enabled turn the Surface off. Busy also swaps the label for a spinner, while
    // a plain disabled button keeps its label but dims it.
    val active = enabled && !busy
    Surface(
        onClick = onClick,
        enabled = active,
        shape = RoundedCornerShape(14.dp),
        color = if (primary) gold else Color.White.copy(alpha = 0.06f),
    ) {
        Box(Modifier.padding(horizontal = 12.dp, vertical = 5.dp), contentAlignment = Alignment.Center) {
            if (busy) {
                // On a gold primary button the spinner uses the same dark colour as the primary
                // label, so it stays visible on the gold fill.
                CircularProgressIndicator(Modifier.size(12.dp), color = if (primary) Color(0xFF1A1400) else gold, strokeWidth = 1.5.dp)
            } else {
                // Inactive labels drop to 0.45 alpha. Since busy shows a spinner instead, the
                // dimmed label only appears when enabled is false.
                Text(
                    text,
                    color = (if (primary) Color(0xFF1A1400) else textPrimary).copy(alpha = if (active) 1f else 0.45f),
                    fontSize = 12.sp,
                    fontWeight = if (primary) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

/** 一行好友：头像、名称（备注优先）、副标题，右侧按钮；onDelete 给出时点行打开好友操作。 */
@Composable
internal fun FriendRow(
    f: FriendItem,
    sub: String,
    content: @Composable RowScope.() -> Unit,
    onDelete: (() -> Unit)? = null,
) {
    // The row is made clickable only when onDelete is passed. Rows built without it take no taps,
    // and only the buttons in their trailing content react.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .let { if (onDelete != null) it.clickable(onClick = onDelete) else it }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            // If fullUrl gives null or blank, the avatar falls back to the first character of
            // showName; an empty showName leaves the circle blank.
            val url = f.avatar.fullUrl()
            if (!url.isNullOrBlank()) {
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Text(f.showName.take(1), color = gold, fontSize = 15.sp)
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // A non-blank remark replaces showName as the title. A blank remark counts as no
            // remark.
            val title = f.remark?.takeIf { it.isNotBlank() } ?: f.showName
            Text(title, color = textPrimary, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(sub, color = MutedText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.width(8.dp))
        content()
    }
}

// —— 各区的行：交给对应的 *ItemContent / 按钮块 ——

@Composable
internal fun LazyItemScope.RequestItem(
    r: FriendItem, requests: MutableState<List<FriendItem>>, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository,
    friends: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>, blocked: MutableState<List<FriendItem>>, loading: MutableState<Boolean>,
) = FriendRequestItemContent(listOf(r), busy, scope, repo, friends, requests, sent, blocked, loading)(this, 0)

/**
 * These LazyItemScope wrappers each render one row or header. They wrap a single item in listOf
 * and call the returned item content with this scope at index 0, so list-based content builders
 * can draw a single entry.
 */
@Composable
internal fun LazyItemScope.FriendsHeader(friends: MutableState<List<FriendItem>>) = FriendsHeaderItem(friends)

@Composable
internal fun LazyItemScope.GroupHeader(g: String, list: List<FriendItem>, open: Boolean, openGroups: MutableState<Set<String>>) =
    FriendGroupItem(g, list, open, openGroups)

/**
 * This group member row hands both deleteTarget and acting to the content builder, so the same row
 * can open either the delete confirmation or the action dialog.
 */
@Composable
internal fun LazyItemScope.GroupItem(f: FriendItem, busy: MutableState<String?>, acting: MutableState<FriendItem?>, deleteTarget: MutableState<FriendItem?>) =
    FriendOnlineItemContent(listOf(f), busy, deleteTarget, acting)(this, 0)

@Composable
internal fun LazyItemScope.SentHeader(sent: MutableState<List<FriendItem>>) = SentSectionHeader(sent)(this)

@Composable
internal fun LazyItemScope.SentItem(
    f: FriendItem, friends: MutableState<List<FriendItem>>, requests: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>,
    blocked: MutableState<List<FriendItem>>, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository, loading: MutableState<Boolean>,
) = SentRequestItemContent(listOf(f), busy, scope, repo, friends, requests, sent, blocked, loading)(this, 0)

@Composable
internal fun LazyItemScope.BlockedHeader(blocked: MutableState<List<FriendItem>>) = BlockedSectionHeader(blocked)(this)

@Composable
internal fun LazyItemScope.BlockedItem(
    f: FriendItem, friends: MutableState<List<FriendItem>>, requests: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>,
    blocked: MutableState<List<FriendItem>>, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository, loading: MutableState<Boolean>,
) = FriendItemContent(listOf(f), busy, scope, repo, friends, requests, sent, blocked, loading)(this, 0)

/** 请求行右侧：同意 / 拒绝。 */
internal fun FriendRequestContent(
    nick: String, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository, friends: MutableState<List<FriendItem>>,
    requests: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>, blocked: MutableState<List<FriendItem>>, loading: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = { RequestActions(nick, scope, busy, repo, friends, requests, sent, blocked, loading) }

/** 申请中行右侧：撤回。 */
internal fun SentRequestContent(
    nick: String, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository, friends: MutableState<List<FriendItem>>,
    requests: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>, blocked: MutableState<List<FriendItem>>, loading: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = { WithdrawButtonContent(nick, busy, scope, repo, friends, requests, sent, blocked, loading)(this) }

/** 黑名单行右侧：解除。 */
internal fun UnblockButtonContent(
    nick: String, busy: MutableState<String?>, scope: CoroutineScope, repo: AppRepository, friends: MutableState<List<FriendItem>>,
    requests: MutableState<List<FriendItem>>, sent: MutableState<List<FriendItem>>, blocked: MutableState<List<FriendItem>>, loading: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = { with(FriendRemoveButton(nick, busy, scope, repo, friends, requests, sent, blocked, loading)) { Content() } }

/** 好友行右侧：删除。 */
internal fun FriendOnlineContent(
    nick: String, item: FriendItem, busy: MutableState<String?>, deleteTarget: MutableState<FriendItem?>,
): @Composable RowScope.() -> Unit = { FriendDeleteButton(nick, item, busy, deleteTarget) }

/** 点好友行：把它设为正在操作的好友（打开好友操作弹窗）。 */
internal fun FriendDeleteAction(f: FriendItem, acting: MutableState<FriendItem?>): () -> Unit = ActingAction(f, acting)

// —— 弹窗 ——

/** 好友操作：看主页、改备注与分组、拉黑。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FriendActionDialog(
    friend: FriendItem,
    groupNames: List<String>,
    onOpenProfile: () -> Unit,
    onRemark: (remark: String, group: String) -> Unit,
    onBlock: () -> Unit,
    onDismiss: () -> Unit,
) {
    val editing = remember { mutableStateOf(false) }
    // The remark draft is keyed on friend. When acting changes to another friend, the draft resets
    // to that friend's remark, or to empty if they have none.
    val remark = remember(friend) { mutableStateOf(friend.remark.orEmpty()) }
    // The draft group also starts from the friend's group, with null or blank mapped to
    // DEFAULT_GROUP, so exactly one chip starts selected.
    val group = remember(friend) { mutableStateOf(friend.group?.takeIf { it.isNotBlank() } ?: DEFAULT_GROUP) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surfaceDark,
        title = { Text(friend.remark?.takeIf { it.isNotBlank() } ?: friend.showName, color = textPrimary) },
        text = {
            if (editing.value) {
                // Edit mode shows a single-line remark field and group chips; the confirm button
                // exists only in this mode and hands the draft remark and group to onRemark.
                Column {
                    OutlinedTextField(
                        value = remark.value,
                        onValueChange = FriendActionDialogRemarkChange(remark),
                        label = { Text("备注") },
                        singleLine = true,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text("分组", color = MutedText, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Only the existing group names can be picked here, and the chip matching
                        // the draft group is drawn as primary. Example: draft "同事" highlights only
                        // that chip.
                        groupNames.forEach { g ->
                            SmallButton(g, group.value == g, false, onClick = FriendActionDialogGroupSelect(g, group))
                        }
                    }
                }
            } else {
                // View mode offers three entries: profile, switching to edit, and block. Its
                // dismiss button is labelled close and calls onDismiss, while in edit mode cancel
                // only leaves edit mode.
                Column {
                    TextButton(onClick = onOpenProfile) { Text("查看主页", color = gold) }
                    TextButton(onClick = FriendActionDialogStartEditing(editing)) { Text("备注 / 分组", color = textPrimary) }
                    TextButton(onClick = onBlock) { Text("拉黑", color = Color(0xFFD97A7A)) }
                }
            }
        },
        confirmButton = {
            if (editing.value) TextButton(onClick = FriendActionDialogSave(onRemark, remark, group)) { Text("保存", color = gold) }
        },
        dismissButton = {
            if (editing.value) TextButton(onClick = FriendActionDialogCancelEdit(editing)) { Text("取消", color = textSecondary) }
            else TextButton(onClick = onDismiss) { Text("关闭", color = textSecondary) }
        },
    )
}

/** 加好友：按 Gleipnir号或昵称搜索，选中后附言、备注、分组发送申请。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AddFriendDialog(
    groupNames: List<String>,
    onSearch: suspend (String) -> Result<List<UserSearchItem>>,
    onSend: (id: String, msg: String, remark: String, group: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // This dialog has its own coroutine scope, so a search it starts is tied to the dialog's time
    // in composition.
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val searching = remember { mutableStateOf(false) }
    val results = remember { mutableStateOf<List<UserSearchItem>>(emptyList()) }
    val picked = remember { mutableStateOf<UserSearchItem?>(null) }
    val msg = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val group = remember { mutableStateOf(DEFAULT_GROUP) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surfaceDark,
        title = { Text("添加好友", color = textPrimary) },
        text = {
            Column(Modifier.heightIn(max = 460.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = query.value,
                        onValueChange = AddFriendDialogQueryChange(query),
                        label = { Text("Gleipnir号 / 昵称") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(6.dp))
                    // The search button passes searching as busy, so it shows a spinner and
                    // ignores taps while a search is running.
                    SmallButton("搜索", true, searching.value, onClick = AddFriendDialogSearchClick(scope, query, onSearch, searching, results))
                }
                Spacer(Modifier.height(8.dp))
                // Results whose self flag is true are left out, while null is kept; at most the
                // first six remaining results are shown. Example: eight results, one marked self,
                // give six rows.
                results.value.filter { it.self != true }.take(6).forEach { u ->
                    val sel = picked.value == u
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (sel) gold.copy(alpha = 0.14f) else Color.Transparent)
                            .clickable(onClick = AddFriendDialogSelectUser(u, picked))
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The name falls back from nick to anon to an empty string. The uid shows
                        // on the right, or blank when it is null.
                        Text(u.nick ?: u.anon ?: "", color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        Text(u.uid.orEmpty(), color = MutedText, fontSize = 11.sp)
                    }
                }
                // The note, remark and group fields only appear once a user is picked. The send
                // button below is also disabled until then, so onSend never runs without a
                // selection.
                if (picked.value != null) {
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(value = msg.value, onValueChange = AddFriendDialogMsgChange(msg), label = { Text("附言") }, singleLine = true)
                    OutlinedTextField(value = remark.value, onValueChange = AddFriendDialogRemarkChange(remark), label = { Text("备注") }, singleLine = true)
                    Spacer(Modifier.height(6.dp))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        groupNames.forEach { g -> SmallButton(g, group.value == g, false, onClick = AddFriendDialogGroupSelect(g, group)) }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = AddFriendDialogSendClick(onSend, picked, msg, remark, group), enabled = picked.value != null) {
                Text("发送申请", color = gold)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = textSecondary) } },
    )
}
