/*
 * Shows the user's current contract state and an entry card for the commission hall, loading that
 * state from the app repository when the screen opens. `refresh` is the one path that reads the
 * server: it copies the established bond, the incoming offer and the outgoing offer into Compose
 * state and then clears `loading`. Every action (accepting, declining, withdrawing, editing terms,
 * dissolving) calls the repository in a coroutine, shows a toast if it throws, and then calls
 * `refresh` so the card matches the server again. The private cards only draw and report clicks,
 * and the screen owns all state and repository calls.
 */
package com.brarorex.quanshe.ui.contract

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.model.BondStatusResponse
import com.brarorex.quanshe.ui.common.LocalGlMetrics
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.GlSerif
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.theme.DomLine as domLine
import kotlinx.coroutines.launch

/**
 * 契约之所：契约状态卡片 + 委托大厅入口。
 */
@Composable
fun ContractHomeScreen(onOpen: (String) -> Unit, onGoEncounter: () -> Unit) {
    val m = LocalGlMetrics.current
    val ctx = LocalContext.current
    // The repository is looked up from the context each time this composes, and every network call
    // below goes through it.
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()

    // These three hold the last successful status response. A failed refresh leaves them as they
    // were, so the screen keeps showing the earlier state rather than falling back to the guide
    // card.
    var bond by remember { mutableStateOf<BondInfo?>(null) }
    var incoming by remember { mutableStateOf<BondInfo?>(null) }
    var pendingOut by remember { mutableStateOf<BondInfo?>(null) }
    // Starts true so that no card appears before the first response. It is never set back to true,
    // so later refreshes update the cards in place without blanking them.
    var loading by remember { mutableStateOf(true) }
    var showEdit by remember { mutableStateOf(false) }
    var showDissolve by remember { mutableStateOf(false) }

    // 拉取契约状态，失败时提示
    fun refresh() {
        // Runs on the composition's scope, so the request is cancelled if the screen leaves
        // composition. Calls made close together each launch their own coroutine, and whichever
        // finishes last writes the state.
        scope.launch {
            repo.bondStatus()
                .onSuccess { br: BondStatusResponse ->
                    bond = br.bond
                    incoming = br.incoming
                    pendingOut = br.pendingOut
                }
                .onFailure {
                    Toast.makeText(ctx, it.message ?: "契约状态读取失败", Toast.LENGTH_SHORT).show()
                }
            // Runs on both success and failure. A failed first load therefore still ends the
            // loading state and shows the guide card, because all three values are still null.
            loading = false
        }
    }

    // The `Unit` key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        refresh()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 18.dp, bottom = 30.dp),
    ) {
        // 标题
        Text(
            "契约之所",
            color = gold,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = GlSerif,
            letterSpacing = 2.sp,
        )
        Spacer(Modifier.height(3.dp))
        Text("系上，才算开始", color = textSecondary, fontSize = 10.sp)
        Box(
            Modifier
                .padding(top = 10.dp, bottom = 12.dp)
                .fillMaxWidth()
                .height(0.8.dp)
                .background(gold.copy(alpha = 0.3f)),
        )

        // 契约状态：已成 / 收到 / 已递出 / 引导
        when {
            // While loading, this renders nothing. The commission entry card below still shows.
            loading -> {}
            // The order of these branches sets priority. An established bond hides any incoming or
            // outgoing offer, and an incoming offer hides an outgoing one. For example, a response
            // with both `incoming` and `pendingOut` set shows only the incoming card.
            bond != null -> {
                // A delegated `var` cannot be smart-cast after the null check, so it is read again
                // with `!!` and kept in a local for the card.
                val b = bond!!
                BondActiveCard(
                    bond = b,
                    onEdit = { showEdit = true },
                    onDissolve = {
                        showDissolve = true
                    },
                )
            }
            incoming != null -> {
                val b = incoming!!
                BondIncomingCard(
                    bond = b,
                    onRespond = { accept ->
                        scope.launch {
                            // Only a thrown exception reaches the toast. `refresh` runs either
                            // way, so the card changes only if the server state changed.
                            runCatching { repo.respondBond(accept) }
                                .onFailure {
                                    Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show()
                                }
                            // Accepting should move the screen to the active card, and declining
                            // should move it to the guide card, but both transitions come from the
                            // server's reply, not from local edits.
                            refresh()
                        }
                    },
                )
            }
            pendingOut != null -> {
                val b = pendingOut!!
                BondPendingCard(
                    bond = b,
                    onWithdraw = {
                        scope.launch {
                            // Withdrawing an outgoing offer uses the same repository call as
                            // dissolving an established bond.
                            runCatching { repo.breakBond() }
                                .onFailure {
                                    Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show()
                                }
                            refresh()
                        }
                    },
                )
            }
            else -> {
                // Reached when loading has finished and all three values are null. This covers a
                // user with no contract as well as a first load that failed.
                BondGuideCard(onGoEncounter = onGoEncounter)
            }
        }

        // The commission card sits outside the `when`, so it is shown in every contract state,
        // including while loading.
        Spacer(Modifier.height(16.dp))

        // 委托大厅入口 — 未缔结时也是社区一员
        BountyEntryCard(onOpen = onOpen)
    }

    // 修改条款
    if (showEdit && bond != null) {
        // Seeded from the bond only when the dialog enters composition, with null turned into an
        // empty field. While the dialog stays open, a refresh does not overwrite what the user is
        // typing. Closing and reopening seeds the fields again from the latest bond.
        var rules by remember { mutableStateOf(bond!!.rules ?: "") }
        var safeWord by remember { mutableStateOf(bond!!.safeWord ?: "") }
        // The dialog is shown only while `bond` is non-null. A refresh that clears the bond
        // therefore removes the dialog, and its unsaved text is lost.
        AlertDialog(
            onDismissRequest = { showEdit = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Sends both fields together, including empty strings, so clearing a field
                        // saves an empty value rather than keeping the old one.
                        runCatching {
                            repo.updateBondTerms(rules, safeWord)
                        }.onFailure {
                            Toast.makeText(ctx, it.message ?: "保存失败", Toast.LENGTH_SHORT).show()
                        }
                        // The dialog closes only after the request returns, success or failure, so
                        // it stays on screen during the save. Typed text is dropped on failure as
                        // well.
                        showEdit = false
                        // The active card reads its terms and safe word from `bond`, so only this
                        // refresh makes the saved values appear there.
                        refresh()
                    }
                }) { Text("保存") }
            },
            dismissButton = {
                TextButton(onClick = { showEdit = false }) { Text("取消") }
            },
            title = { Text("修改条款") },
            text = {
                Column {
                    // Safe word comes before terms, and the terms field is at least three lines
                    // tall. The colour settings are the same for both fields.
                    OutlinedTextField(
                        value = safeWord,
                        onValueChange = { safeWord = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("安全词") },
                        placeholder = { Text("选填") },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary,
                            cursorColor = gold,
                            focusedBorderColor = gold,
                            unfocusedBorderColor = textSecondary.copy(alpha = 0.3f),
                            focusedLabelColor = gold,
                            unfocusedLabelColor = textSecondary,
                        ),
                    )
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = rules,
                        onValueChange = { rules = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("条款") },
                        placeholder = { Text("写下你们的约定") },
                        minLines = 3,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary,
                            cursorColor = gold,
                            focusedBorderColor = gold,
                            unfocusedBorderColor = textSecondary.copy(alpha = 0.3f),
                            focusedLabelColor = gold,
                            unfocusedLabelColor = textSecondary,
                        ),
                    )
                }
            },
            containerColor = surfaceDark,
        )
    }

    // 解除契约
    if (showDissolve) {
        // Shown only by the active card's dissolve action. Unlike the edit dialog, it does not
        // depend on `bond` being non-null.
        AlertDialog(
            onDismissRequest = { showDissolve = false },
            confirmButton = {
                TextButton(onClick = {
                    showDissolve = false
                    scope.launch {
                        // The dialog is closed before this call starts, so the user sees no
                        // pending state. The card changes only when `refresh` returns.
                        runCatching { repo.breakBond() }
                            .onFailure {
                                Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show()
                            }
                        // An established dissolve that succeeds should return the screen to the
                        // guide card once the server reports no bond.
                        refresh()
                    }
                }) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = { showDissolve = false }) { Text("取消") }
            },
            title = { Text("解除契约") },
            text = { Text("确定要解除这份契约吗？") },
            containerColor = surfaceDark,
        )
    }
}

// MARK: - 契约已成
@Composable
private fun BondActiveCard(
    bond: BondInfo,
    onEdit: () -> Unit,
    onDissolve: () -> Unit,
) {
    // When the server omits roles, the user is shown as the lower role and the peer as the upper
    // role. Together these make the two chips below.
    val myRole = bond.myRole ?: "sub"
    val peerRole = bond.peerRole ?: "dom"

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceDark,
        border = BorderStroke(1.dp, gold.copy(alpha = 0.45f)),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 铁圈
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(58.dp)
                    .border(1.1.dp, gold.copy(alpha = 0.8f), CircleShape)
                    .padding(7.dp),
            ) {
                // The outer border is 58dp, and 7dp padding on each side leaves 58 − 14 = 44dp for
                // this inner ring, which draws two concentric circles.
                Box(
                    Modifier
                        .fillMaxSize()
                        .border(0.9.dp, gold.copy(alpha = 0.45f), CircleShape),
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "契 约 已 成",
                color = gold,
                fontSize = 17.sp,
                fontFamily = GlSerif,
                letterSpacing = 4.sp,
            )
            Spacer(Modifier.height(14.dp))

            // 双方角色
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The peer is drawn on the left and the user, labelled "我", on the right. A
                // missing peer name shows as an empty chip label.
                RoleChip(peerRole, bond.peer ?: "")
                Text(
                    "  ⛓  ",
                    color = gold.copy(alpha = 0.75f),
                    fontSize = 15.sp,
                )
                RoleChip(myRole, "我")
            }
            // `daysText` chooses the "today" wording when `days` is null or not positive. For
            // example, days = 5 with since = S gives "已系上 5 天 · S", and days = 0 gives "今天系上 · S".
            // A null `since` leaves nothing after the dot.
            Spacer(Modifier.height(12.dp))

            // 系上天数
            val daysText = if (bond.days != null && bond.days > 0) {
                "已系上 ${bond.days} 天 · ${bond.since ?: ""}"
            } else "今天系上 · ${bond.since ?: ""}"
            Text(daysText, color = textSecondary, fontSize = 11.sp)

            // 安全词
            Spacer(Modifier.height(14.dp))
            // The safe-word badge is always drawn. With a null safe word, it shows only the label
            // and the dot.
            Surface(
                color = gold.copy(alpha = 0.08f),
                shape = RoundedCornerShape(9.dp),
                border = BorderStroke(0.8.dp, gold.copy(alpha = 0.5f)),
            ) {
                Text(
                    "安全词 · ${bond.safeWord ?: ""}",
                    color = gold,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                )
            }

            // 条款
            if (!bond.rules.isNullOrBlank()) {
                // The block is skipped for null, empty or whitespace-only terms, which also makes
                // the `!!` below unable to fail.
                Spacer(Modifier.height(12.dp))
                Text(
                    bond.rules!!,
                    color = textPrimary.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                )
            }

            // 编辑/解除
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    "修改条款",
                    color = textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clickable { onEdit() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
                // Dissolving only opens the confirmation dialog through the callback. No request
                // is made from this card.
                Text(
                    "解除契约",
                    color = Color(0xFFB04A4A),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clickable { onDissolve() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
            }
        }
    }
}

@Composable
private fun RoleChip(role: String, nick: String) {
    // The match is exact and case-sensitive. Any value other than "dom", including null defaults
    // resolved elsewhere or "Dom", is drawn as the lower role in ice blue.
    val isDom = role == "dom"
    val bg = if (isDom) gold.copy(alpha = 0.16f) else iceBlue.copy(alpha = 0.12f)
    val border = if (isDom) gold.copy(alpha = 0.6f) else iceBlue.copy(alpha = 0.5f)
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = bg,
        border = BorderStroke(0.8.dp, border),
    ) {
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The nickname is on top and the role word underneath. Both take the role's colour,
            // with the role word slightly faded.
            Text(nick, color = if (isDom) gold else iceBlue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(
                if (isDom) "上位" else "下位",
                color = (if (isDom) gold else iceBlue).copy(alpha = 0.8f),
                fontSize = 9.sp,
                letterSpacing = 1.sp,
            )
        }
    }
}

// MARK: - 收到别人的凭证
@Composable
private fun BondIncomingCard(bond: BondInfo, onRespond: (Boolean) -> Unit) {
    // Defaults to the upper role when missing, so the sentence below reads as the peer offering to
    // be upper.
    val peerRole = bond.peerRole ?: "dom"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceDark,
        border = BorderStroke(1.dp, gold.copy(alpha = 0.6f)),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("⛓", color = gold.copy(alpha = 0.85f), fontSize = 26.sp)
            Spacer(Modifier.height(10.dp))
            Text("有人向你递来了锁链", color = gold, fontSize = 16.sp, fontFamily = GlSerif, letterSpacing = 2.sp)
            Spacer(Modifier.height(10.dp))
            val peer = bond.peer ?: ""
            // Only "dom" produces "上位". Every other value produces "下位", in the same way as
            // `RoleChip`.
            Text(
                "$peer 愿做${if (peerRole == "dom") "上位" else "下位"}，与你缔结契约",
                color = textPrimary.copy(alpha = 0.9f),
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Accept and decline both call `onRespond`, which is `true` for accept and `false`
                // for decline. The screen turns this into one repository call followed by a
                // refresh.
                Surface(
                    modifier = Modifier.clickable { onRespond(true) },
                    shape = RoundedCornerShape(10.dp),
                    color = gold.copy(alpha = 0.9f),
                ) {
                    Text(
                        "应 下",
                        color = textSecondary,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                // A transparent, outlined button, so declining is visually weaker than accepting.
                Surface(
                    modifier = Modifier.clickable { onRespond(false) },
                    shape = RoundedCornerShape(10.dp),
                    color = Color.Transparent,
                    border = BorderStroke(0.8.dp, textSecondary.copy(alpha = 0.5f)),
                ) {
                    Text("婉 拒", color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
                }
            }
        }
    }
}

// MARK: - 我递出去的凭证
@Composable
private fun BondPendingCard(bond: BondInfo, onWithdraw: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceDark,
        border = BorderStroke(1.dp, domLine),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("锁链已递出", color = gold.copy(alpha = 0.9f), fontSize = 16.sp, fontFamily = GlSerif, letterSpacing = 3.sp)
            Spacer(Modifier.height(8.dp))
            val peer = bond.peer ?: ""
            // Here a missing role defaults to the upper role, while the active card defaults the
            // user to the lower role.
            val myRole = bond.myRole ?: "dom"
            Text(
                "等 $peer 系上 —— 你愿做${if (myRole == "dom") "上位" else "下位"}",
                color = textSecondary,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(12.dp))
            // There is no confirmation step. A single tap calls `onWithdraw`, which the screen
            // sends straight to the repository.
            Text(
                "撤回",
                color = textSecondary,
                fontSize = 12.sp,
                modifier = Modifier
                    .clickable { onWithdraw() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }
}

// MARK: - 未契约引导
@Composable
private fun BondGuideCard(onGoEncounter: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceDark,
        border = BorderStroke(1.dp, domLine),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("我的契约", color = gold, fontSize = 15.sp, fontFamily = GlSerif)
                Spacer(Modifier.weight(1f))
                Text("还没有契约", color = textSecondary, fontSize = 11.sp)
            }
            Spacer(Modifier.height(12.dp))
            // The three step chips share the width equally through `weight(1f)`, with 6dp gaps.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The index is used only for highlighting. The middle step (i == 1) gets the
                // stronger 0.16 background, and the others get 0.07.
                listOf("壹 铸牌", "贰 相遇", "叁 缔结").forEachIndexed { i, s ->
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(20.dp),
                        color = gold.copy(alpha = if (i == 1) 0.16f else 0.07f),
                        border = BorderStroke(1.dp, gold.copy(alpha = 0.30f)),
                    ) {
                        Text(s, modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp))
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "完善档案 → 邂逅认识 → 互关后递出锁链",
                color = textSecondary,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(14.dp))
            // The whole full-width surface is the tap target. It passes control to `onGoEncounter`
            // without changing any state on this screen.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onGoEncounter() },
                shape = RoundedCornerShape(12.dp),
                color = gold.copy(alpha = 0.9f),
            ) {
                Text(
                    "去相遇",
                    color = surfaceDark,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                )
            }
        }
    }
}

// MARK: - 委托大厅入口
@Composable
private fun BountyEntryCard(onOpen: (String) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceDarker,
        border = BorderStroke(1.dp, domLine),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("委 托 大 厅", color = textPrimary, fontSize = 15.sp, fontFamily = GlSerif, letterSpacing = 2.sp)
                Spacer(Modifier.weight(1f))
                Text("悬赏 · 撮合 · 契币", color = textSecondary, fontSize = 10.sp, letterSpacing = 1.sp)
            }
            Spacer(Modifier.height(4.dp))
            Text(
                "发布需求、接单赚契币 —— 未缔结时也是社区的一员",
                color = textSecondary.copy(alpha = 0.8f),
                fontSize = 10.sp,
            )
            Spacer(Modifier.height(12.dp))
            // The four buttons share the width equally, with 8dp gaps.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each label is mapped to a route string that is passed to `onOpen`. Any label not
                // matched explicitly falls through to "wallet", so a new label added to this list
                // without its own branch would open the wallet.
                listOf("大厅", "发布", "我的任务", "钱包").forEach { s ->
                    val route = when (s) {
                        "大厅" -> "bountyHall"
                        "发布" -> "bountyPublish"
                        "我的任务" -> "bountyMine"
                        else -> "wallet"
                    }
                    // The route is computed once per item during composition, and the click only
                    // forwards it. Navigation itself is done by the caller.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onOpen(route) },
                        shape = RoundedCornerShape(10.dp),
                        color = surfaceDark,
                        border = BorderStroke(0.8.dp, gold.copy(alpha = 0.35f)),
                    ) {
                        Text(s, modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp))
                    }
                }
            }
        }
    }
}
