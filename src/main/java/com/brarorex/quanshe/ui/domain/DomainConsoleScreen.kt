/*
 * Renders the management console for one domain. On entry it loads the domain through
 * repo.domainHomeOrGate and, unless a domain comes back with no gate, shows a toast and navigates
 * back. Loaded fields are copied into local Compose state. The switches, join-mode choices and
 * question row read that state and write changes back through repo.domainSettings, then keep the
 * server's reply, the chosen value or a rollback. Owner-only controls depend on myRole being
 * "owner", while member management and invitations depend on a domain level of at least 2. The
 * invite, transfer, open-door, question and role dialogs are drawn after the Scaffold from boolean
 * or nullable flags, and several of them call reload() when they finish so the whole screen is
 * fetched again.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.DomBg as domBg
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.theme.TextPrimary as Tm1
import com.brarorex.quanshe.ui.theme.TextSecondary as Tm2
import com.brarorex.quanshe.ui.theme.Mist as Tm3
import com.brarorex.quanshe.ui.theme.DomLine as hair
import com.brarorex.quanshe.ui.theme.Ok as note

/**
 * 领地管理台。不是领地成员时提示后返回；各块按身份决定能不能改。
 */
@Composable
fun DomainConsoleScreen(
    did: String,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
) {
    val context = LocalContext.current
    val app = context.appFrom()
    val repo = app.repository
    val scope = rememberCoroutineScope()
    // The nickname is read once and remembered, so a later change to the session nick is not seen
    // until this composable leaves composition. An absent nick becomes an empty string, and that
    // value is what MemberRow receives as me.
    val me = remember { app.session.nick.orEmpty() }

    // Set only when reload() gives up on the domain; the effect at the bottom of the screen sets
    // it back to false.
    var loadFailed by remember { mutableStateOf(false) }
    // Null means the domain has not loaded yet, and the Scaffold body then shows only a spinner.
    var dom by remember { mutableStateOf<DomainSummary?>(null) }
    // These defaults match the fallbacks reload() uses when the server omits a field, so the
    // controls read the same before and after a load with missing values.
    var hidden by remember { mutableStateOf(true) }
    var listed by remember { mutableStateOf(false) }
    var mode by remember { mutableStateOf("invite") }
    var feedStyle by remember { mutableStateOf("waterfall") }
    var question by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf("") }
    // Null means the member list is still loading, which shows the loading text. An empty list
    // means it loaded with no members or the request failed.
    var members by remember { mutableStateOf<List<DomainMember>?>(null) }

    // Each saving flag disables its own switch while that request is in flight, so a second toggle
    // cannot start another request for the same setting before the first one settles.
    var savingVis by remember { mutableStateOf(false) }
    var savingListed by remember { mutableStateOf(false) }
    var savingStyle by remember { mutableStateOf(false) }
    var savingMode by remember { mutableStateOf(false) }
    // Holds the member whose role dialog is open; setting it back to null closes the dialog.
    var pickRole by remember { mutableStateOf<DomainMember?>(null) }
    var inviting by remember { mutableStateOf(false) }
    var transferring by remember { mutableStateOf(false) }
    var openConfirm by remember { mutableStateOf(false) }
    var editingQuestion by remember { mutableStateOf(false) }

    // Runs on the composition's coroutine scope, so it is cancelled when the screen leaves. The
    // domain is checked first, its fields are copied into state, and only then are members
    // fetched. A member fetch that fails is shown as an empty list, not as an error.
    fun reload() {
        scope.launch {
            val home = repo.domainHomeOrGate(did).getOrNull()
            // Three cases are handled the same way: the request failed (getOrNull gives null), the
            // server answered with a gate, or no domain came back.
            if (home == null || home.gate == true || home.domain == null) {
                loadFailed = true
                Toast.makeText(context, "只有领地成员能进管理台", Toast.LENGTH_SHORT).show()
                // Returning right after onBack leaves every field at its previous value, so
                // nothing from a refused load reaches the UI.
                onBack()
                return@launch
            }
            dom = home.domain
            hidden = home.domain.hidden ?: true
            listed = home.domain.listed ?: false
            mode = home.domain.joinMode ?: "invite"
            feedStyle = home.domain.feedStyle ?: "waterfall"
            question = home.domain.question.orEmpty()
            bio = home.domain.bio.orEmpty()
            // The member request starts only after the domain request succeeds; the two run one
            // after the other in the same coroutine.
            repo.domainMembers(did)
                .onSuccess { members = it.members ?: emptyList() }
                .onFailure { members = emptyList() }
        }
    }
    // Keyed on did, so a different did runs a fresh load, while recompositions with the same did
    // do not.
    LaunchedEffect(did) { reload() }

    val d = dom
    val myRole = d?.myRole
    // A null or any other role string gives false, which locks every owner-only control.
    val isOwner = myRole == "owner"
    // A missing level counts as 0. For example, level 2 or 3 gives true and level 1 gives false.
    val canManage = (d?.level ?: 0) >= 2   // 执事 / 领主能指挥别人

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("管理领地") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = domBg,
    ) { padding ->
        if (d == null) {
            // While the domain is null, only the spinner is drawn, and the return below skips the
            // rest of the body, so d is non-null in the Column after it.
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = gold, modifier = Modifier.size(22.dp))
            }
            return@Scaffold
        }

        Column(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.gutter),
        ) {
            // ——— 你是谁 ———
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(domCard)
                    .padding(14.dp),
            ) {
                Text(
                    d.name ?: "领地",
                    color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(4.dp))
                // A missing owner shows a dash and a missing member count shows 0; roleName turns
                // myRole into the label shown.
                Text(
                    "领主 ${d.owner ?: "—"} · ${d.memberCount ?: 0} 人 · 你的位置：${roleName(d.myRole)}",
                    color = domSub, fontSize = 11.sp,
                )
            }
            Spacer(Modifier.height(16.dp))

            // ——— 谁能进 ———
            ConsoleSection("谁能进", if (isOwner) null else "只有领主能改这一块 —— 入口规则等于门锁，不能两个人各拿一把。")
            ConsoleCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("领地在「我的领地」里隐藏", color = Tm1, fontSize = 12.sp)
                        Spacer(Modifier.height(2.dp))
                        Text("开着：入口不显示、别人看不见，只能靠口令进来。别有壳的领地，用真名才进得来 —— 文书上常年写着。", color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
                    }
                    // The switch updates at once, before the server answers. On success it takes
                    // the returned hidden value, or v if none comes back; on failure it flips
                    // back. For example, turning it on (v = true) with a failed request ends with
                    // hidden = false.
                    GoldSwitch(
                        checked = hidden,
                        enabled = isOwner && !savingVis,
                        onCheckedChange = { v ->
                            hidden = v
                            savingVis = true
                            scope.launch {
                                repo.domainSettings(did, hidden = v)
                                    .onSuccess { hidden = it.hidden ?: v }
                                    .onFailure { hidden = !v }
                                savingVis = false
                            }
                        },
                    )
                }
                Spacer(Modifier.height(14.dp)); Divider()
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("允许加入「全部圈子」", color = Tm1, fontSize = 12.sp)
                        Spacer(Modifier.height(2.dp))
                        Text("不上榜的地最多 16 人，要一直开着得把这行打开。", color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
                    }
                    // Same flow as the hidden switch: show v at once, keep the server's listed
                    // value or v on success, and restore !v on failure.
                    GoldSwitch(
                        checked = listed,
                        enabled = isOwner && !savingListed,
                        onCheckedChange = { v ->
                            listed = v
                            savingListed = true
                            scope.launch {
                                repo.domainSettings(did, listed = v)
                                    .onSuccess { listed = it.listed ?: v }
                                    .onFailure { listed = !v }
                                savingListed = false
                            }
                        },
                    )
                }
                Spacer(Modifier.height(14.dp)); Divider(); Spacer(Modifier.height(12.dp))
                Text("别人怎么进来", color = Tm1, fontSize = 12.sp)
                Spacer(Modifier.height(2.dp))
                Text("进来的人都在你的管辖下。下面填了暗号，就自动开开门 —— 答对了直接进来，不用给你发申请。「到期关门」在下面填了到点会自己关。", color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
                Spacer(Modifier.height(6.dp))
                // Unlike the switches, mode changes only after success. A failed request leaves
                // the old choice selected and shows a toast.
                ChoiceCard(
                    name = "收申请", desc = "旧规矩（明宗祖地那一套）：别人来叩门（「上书求见」），等你回不回。",
                    selected = mode == "apply", enabled = isOwner,
                    onClick = {
                        scope.launch {
                            // On success the mode shows the server's joinMode when one comes back,
                            // and otherwise the value just chosen.
                            repo.domainSettings(did, joinMode = "apply")
                                .onSuccess { mode = it.joinMode ?: "apply" }
                                .onFailure { Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show() }
                        }
                    },
                )
                ChoiceCard(
                    name = "发邀请（默认）",
                    desc = "别人在「我的领地」里叩门是征召申请，你收得到就夹在「等你回息」里，来人这头等你点头。",
                    selected = mode == "invite", enabled = isOwner,
                    onClick = {
                        scope.launch {
                            repo.domainSettings(did, joinMode = "invite")
                                .onSuccess { mode = it.joinMode ?: "invite" }
                                .onFailure { Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show() }
                        }
                    },
                )
                // Choosing open does not save directly. It opens the confirmation dialog, and the
                // request for "open" is sent only from that dialog's confirm action below the
                // Scaffold.
                ChoiceCard(
                    name = "开领地",
                    desc = "来了直接进门，连能不能进的那一次来回都省了。要上来就开大门，得先点头 —— 往下确认。",
                    recommended = true,
                    selected = mode == "open", enabled = isOwner,
                    onClick = { openConfirm = true },
                )
                Spacer(Modifier.height(14.dp)); Divider(); Spacer(Modifier.height(12.dp))
                Text("进门的暗号", color = Tm1, fontSize = 12.sp)
                Spacer(Modifier.height(2.dp))
                Text(
                    "别人在「我的领地」里叩你名牌会被问，答对了自动收，声音都不出。不同的地不一样 —— 会酒的问口令，谈生意的问来路。答案就在你的名牌上 —— 常年藏进名牌里的深一层，领主和管事都看得见。",
                    color = domSub, fontSize = 10.sp, lineHeight = 14.sp,
                )
                Spacer(Modifier.height(6.dp))
                // Only the owner gets a click handler that opens the question editor; everyone
                // else sees the same row but cannot open it.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .border(1.dp, hair, RoundedCornerShape(10.dp))
                        .then(if (isOwner) Modifier.clickable { editingQuestion = true } else Modifier)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An empty question shows the placeholder in the muted color instead of blank
                    // text.
                    Text(
                        question.ifEmpty { "不设暗号 —— 按上面的规矩来" },
                        color = if (question.isEmpty()) Tm3 else Tm1,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Text("编辑暗号 →", color = gold, fontSize = 11.sp)
                }
            }
            Spacer(Modifier.height(16.dp))

            // ——— 谁能管事 ———
            ConsoleSection("谁能管事", if (canManage) null else "只有执事 / 领主能给别人排位置。")
            ConsoleCard {
                CompactLine("执事", "管邀请、管门禁、踢楼、删别人的帖")
                Spacer(Modifier.height(6.dp))
                CompactLine("领主", "封地、改规矩、排除执事、解散，只有领主能碰")
                Spacer(Modifier.height(8.dp))
                Text("再往下能给谁升到什么位置，不在这里定数 —— 推进度那边写了。", color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
            }
            Spacer(Modifier.height(16.dp))

            // ——— 待批申请 ———
            val pending = (members ?: emptyList()).filter { it.isPending }
            if (pending.isNotEmpty()) {
                ConsoleSection("待批的申请 · ${pending.size}")
                ConsoleCard {
                    pending.forEachIndexed { i, m ->
                        if (i > 0) { Spacer(Modifier.height(10.dp)); Divider(); Spacer(Modifier.height(10.dp)) }
                        // Here the action sends the new role straight to the server, shows a toast
                        // built from the label, and calls reload() so both lists are fetched
                        // again.
                        MemberRow(
                            m = m, me = me, canManage = canManage, isOwner = isOwner,
                            myLevel = d.level,
                            onAction = { label, newRole ->
                                // 这里只会是「通过 / 回了」—— 那栏连点都点不到，后端也不会让到的
                                scope.launch {
                                    // A member with no nick is sent as an empty string.
                                    repo.domainMemberRole(did, m.nick.orEmpty(), newRole!!)
                                        .onSuccess { Toast.makeText(context, "已$label", Toast.LENGTH_SHORT).show(); reload() }
                                        .onFailure { Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show() }
                                }
                            },
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
            }

            // ——— 成员与位置 ———
            ConsoleSection("成员与位置 · ${members?.size ?: 0} 人")
            ConsoleCard {
                (members ?: emptyList()).forEachIndexed { i, m ->
                    if (i > 0) { Spacer(Modifier.height(10.dp)); Divider(); Spacer(Modifier.height(10.dp)) }
                    // In the full list the label and role from the row are ignored; any action
                    // only opens the role picker for that member.
                    MemberRow(
                        m = m, me = me, canManage = canManage, isOwner = isOwner, myLevel = d.level,
                        onAction = { _, _ -> pickRole = m },
                    )
                }
                if (members == null) {
                    Spacer(Modifier.height(8.dp))
                    Text("加载中…", color = domSub, fontSize = 11.sp)
                }
                // The invite button is drawn only for managers; it raises the flag that shows
                // InviteDialog.
                if (canManage) {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(note)
                            .clickable { inviting = true }
                            .padding(9.dp),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Text("📜 发一封邀请", fontSize = 12.sp, fontWeight = FontWeight.Medium, color = Color(0xFFDCFFB8))
                    }
                }
            }
            Spacer(Modifier.height(16.dp))

            // ——— 频道与发言权 ———
            ConsoleSection("频道与发言权", if (canManage) null else "只有执事以上能调整频道门槛")
            // Missing channels count as none, which shows the explanatory card instead of channel
            // rows.
            val chans = d.channels ?: emptyList()
            if (chans.isEmpty()) {
                ConsoleCard {
                    Text(
                        "公开频道所有人可读；这一块是后续版本给领主留的权 —— 哪些频道只让成员看、哪些只让执事发。频道本身今天就能发言。",
                        color = domSub, fontSize = 11.sp,
                    )
                }
            } else {
                chans.forEach { ch ->
                    ConsoleCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("#${ch.name}", color = Tm1, fontSize = 12.sp, modifier = Modifier.weight(1f))
                            if (ch.readOnly == true) {
                                Text(
                                    "只读", color = note, fontSize = 11.sp,
                                    modifier = Modifier.border(1.dp, note.copy(alpha = 0.3f), RoundedCornerShape(99.dp)).padding(horizontal = 10.dp, vertical = 3.dp),
                                )
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // lvlName turns the channel's postMin into the level label shown as
                            // the posting threshold.
                            Text("发言门槛：${lvlName(ch.postMin)} 及以上", color = Tm3, fontSize = 10.sp, modifier = Modifier.weight(1f))
                            if (canManage) {
                                Row(
                                    Modifier.border(1.dp, hair, RoundedCornerShape(8.dp)).clickable { Toast.makeText(context, "调门槛：服务端尚未开放", Toast.LENGTH_SHORT).show() }.padding(horizontal = 11.dp, vertical = 4.dp),
                                ) { Text("调", color = Tm2, fontSize = 10.sp) }
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))

            // ——— 领地本身 ———
            if (isOwner) {
                ConsoleSection("领地本身")
                ConsoleCard {
                    Row(
                        Modifier.fillMaxWidth().border(1.dp, note.copy(alpha = 0.3f), RoundedCornerShape(8.dp)).clickable { transferring = true }.padding(10.dp),
                        horizontalArrangement = Arrangement.Center,
                    ) { Text("转让领地", color = note, fontSize = 12.sp) }
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier.border(1.dp, hair, RoundedCornerShape(8.dp)).clickable(onClick = OpenDomainAction(onOpen, did)).padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) { Text("到领地首页 →", color = Tm1, fontSize = 11.sp) }
                }
                Spacer(Modifier.height(10.dp))
                Text("改名与换背景图在领地首页 —— 右上角那张图就是入口。", color = domSub, fontSize = 11.sp)
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    // Also needs a loaded domain, because the dialog takes the caller's level from d.
    if (inviting && d != null) {
        InviteDialog(did, d.level) { inviting = false }
    }
    if (transferring) {
        // A member list that is still null is passed as empty; when the transfer finishes,
        // reload() fetches the new roles and ownership.
        TransferDialog(did, members ?: emptyList(), { transferring = false }) { reload() }
    }
    if (openConfirm) {
        // The current hidden value is passed in. On confirm the dialog closes first, and then the
        // "open" mode is saved with savingMode set while the request runs.
        OpenDoorConfirmDialog(
            hidden,
            { openConfirm = false },
        ) {
            openConfirm = false
            savingMode = true
            scope.launch {
                // As with the other modes, the returned joinMode is kept if present, otherwise
                // "open"; a failure leaves the old mode and shows a toast.
                repo.domainSettings(did, joinMode = "open")
                    .onSuccess { mode = it.joinMode ?: "open" }
                    .onFailure { Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show() }
                savingMode = false
            }
        }
    }
    if (editingQuestion) {
        // The editor starts from the current question and closes before the save starts.
        QuestionEditDialog(
            question,
            { editingQuestion = false },
        ) { q ->
            editingQuestion = false
            scope.launch {
                // On success the question becomes the server's value, or the typed text if none
                // comes back. This call has no failure branch, so the old question stays on
                // screen.
                repo.domainSettings(did, question = q)
                    .onSuccess { question = it.question ?: q }
            }
        }
    }
    // The role picker gets the caller's level, or 0 while the domain is missing, and reloads
    // everything when a change completes.
    pickRole?.let { target ->
        RolePickerDialog(did, target, d?.level ?: 0, { pickRole = null }) { reload() }
    }

    // While loadFailed is true, this effect runs once and clears the flag, after reload() has
    // already shown the toast and called onBack.
    if (loadFailed) LaunchedEffect(Unit) { loadFailed = false }
}
