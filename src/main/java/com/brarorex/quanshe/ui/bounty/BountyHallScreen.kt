/*
 * Shows the contract hall: a balance panel, filter chips, a contract list and a floating publish
 * button, plus a withdrawal dialog. Each chip tap writes its selection into remembered state and
 * calls the local load(), which reads every selection and requests the hall feed from the
 * repository. A sequence counter makes sure only the newest response updates the feed, loading and
 * error state. The list area picks one of four views from that state: a spinner, an error with
 * retry, the cards, or an empty message. The withdrawal dialog is composed only while showWithdraw
 * is true. Its submit handler sends the withdrawal and reloads the feed when it succeeds.
 */
package com.brarorex.quanshe.ui.bounty

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.model.WithdrawInfoResponse
import com.brarorex.quanshe.ui.gleipnir.GleipnirTopBar
import com.brarorex.quanshe.ui.gleipnir.GoldOutlineButton
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.DomBg as domBg
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.DomText as domText
import kotlinx.coroutines.launch

/** 大厅筛选项：分类、排序、状态与金额区间（上下限为 0 表示不限）。 */
private val BOUNTY_CATS = listOf("全部", "游戏陪玩", "技能服务", "线上任务", "其他")
/**
 * Each pair is the sort key sent to the repository and the label shown on the chip; the screen
 * starts on "new".
 */
private val BOUNTY_SORTS = listOf("new" to "最新", "bounty" to "契币", "hot" to "信誉")
/**
 * Keys are the state values sent with the feed request. Labels appear on the chips and in the
 * empty-list message.
 */
internal val BOUNTY_HALL_STATES = listOf("open" to "未接取", "active" to "进行中", "done" to "已完成")
/**
 * load() finds the chosen bucket by label and passes its first value as the lower bound and its
 * second as the upper bound. For example, ">2000" sends 2000 and 0.
 */
internal val BOUNTY_AMT_BUCKETS = listOf(
    "全部" to (0 to 0),
    "≤500" to (0 to 500),
    "500~2000" to (500 to 2000),
    ">2000" to (2000 to 0),
)

/** 契约大厅：筛选条件 + 契约列表 + 右下角发布入口。 */
@Composable
fun BountyHallScreen(
    onOpenDetail: (String) -> Unit,
    onOpenMine: () -> Unit,
    onOpenPublish: () -> Unit,
    onOpenWallet: () -> Unit = {},
) {
    val context = LocalContext.current
    // The same repository serves the feed request and the withdrawal request below.
    val repo = context.appFrom().repository
    val scope = rememberCoroutineScope()
    // Stays null until the first successful response. A later failure does not clear it, so the
    // last good list stays visible under the filters.
    val feed = remember { mutableStateOf<BountyFeedResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // 提现弹窗开关
    val showWithdraw = remember { mutableStateOf(false) }
    // Category and amount hold chip labels, while sort and state hold keys. load() turns each into
    // request values.
    val selCat = remember { mutableStateOf("全部") }
    val selSort = remember { mutableStateOf("new") }
    val selAmt = remember { mutableStateOf("全部") }
    val selState = remember { mutableStateOf("open") }
    // Counts load() calls. Each request remembers its own number so that an older request
    // finishing late is ignored.
    val loadSeq = remember { mutableStateOf(0) }
    // Blocks a second withdrawal submit while one request is still running. It is reset after
    // either outcome.
    val withdrawing = remember { mutableStateOf(false) }

    // Every filter change calls this. It always sends all four selections, so a category or amount
    // picked earlier still applies after those chips are hidden by a state other than "open".
    fun load() {
        // Clearing the error first lets the list area leave the error view and show the spinner or
        // the existing list while the new request runs.
        loading.value = true; error.value = null
        // "全部" is sent as an empty category rather than as its label.
        val cat = if (selCat.value == "全部") "" else selCat.value
        // An unknown label falls back to (0 to 0), the same bounds as the "全部" bucket.
        val b = BOUNTY_AMT_BUCKETS.firstOrNull { it.first == selAmt.value }?.second ?: (0 to 0)
        // The number is bumped before the coroutine starts, so a second tap during a request
        // already makes the first one stale. For example, request 1 is sent, then a tap sends
        // request 2; when request 1 returns, 1 != 2 and it changes nothing.
        val seq = loadSeq.value + 1
        loadSeq.value = seq
        scope.launch {
            val r = repo.bountyFeed("hall", cat, b.first, b.second, selSort.value, state = selState.value)
            // Returning early also leaves loading untouched, so only the newest request clears the
            // spinner.
            if (seq != loadSeq.value) return@launch
            if (r.isSuccess) {
                feed.value = r.getOrNull(); loading.value = false
            }
            // On failure the old feed is kept and only the error and loading flags change.
            r.exceptionOrNull()?.let { error.value = it.errMsg(); loading.value = false }
        }
    }

    // The Unit key runs the first load once, when the screen enters composition; later loads come
    // only from taps, retry or a finished withdrawal.
    LaunchedEffect(Unit) { load() }

    Box(Modifier.fillMaxSize().background(domBg)) {
        Column(Modifier.fillMaxSize()) {
            GleipnirTopBar("契约大厅", "Bounty Hall")
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    // Before the first feed arrives, the panel shows 0 for both balance and
                    // breaks.
                    StarDustPanel(
                        rechargeLeft = feed.value?.balance ?: 0,
                        breaks = feed.value?.breaks ?: 0,
                        onRecharge = onOpenWallet,
                        onOpenMine = onOpenMine,
                    )
                }
                item { Spacer(Modifier.height(4.dp)) }
                item {
                    Row(
                        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Changing the state tab reloads at once. It can also add or remove the
                        // category and amount rows below.
                        BOUNTY_HALL_STATES.forEach { (key, label) ->
                            FilterChip(label, selState.value == key) { selState.value = key; load() }
                        }
                    }
                }
                // 分类与金额筛选只对未接取的契约开放
                if (selState.value == "open") {
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(
                                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Tapping a chip that is already selected still starts a new load.
                                BOUNTY_CATS.forEach { c ->
                                    FilterChip(c, selCat.value == c) { selCat.value = c; load() }
                                }
                            }
                            Row(
                                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Only the label is used here. load() looks the bounds up again
                                // from the stored label.
                                BOUNTY_AMT_BUCKETS.forEach { (label, _) ->
                                    FilterChip(label, selAmt.value == label) { selAmt.value = label; load() }
                                }
                            }
                        }
                    }
                }
                item {
                    Row(
                        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The chip shows the label, but the stored selection is the key that
                        // load() sends.
                        BOUNTY_SORTS.forEach { (key, label) ->
                            FilterChip(label, selSort.value == key) { selSort.value = key; load() }
                        }
                    }
                }
                val list = feed.value?.list
                // The spinner only shows when there is no list yet. A reload over an existing list
                // keeps showing that list instead.
                if (loading.value && list == null) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = domGold)
                        }
                    }
                } else if (error.value != null) {
                    item {
                        Column(
                            Modifier.fillMaxWidth().padding(vertical = 40.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(error.value ?: "", color = domSub, fontSize = 12.sp)
                            Spacer(Modifier.height(8.dp))
                            // Retry reruns load() with the current selections.
                            Text("重试", color = domGold, fontSize = 13.sp, modifier = Modifier.clickable { load() })
                        }
                    }
                } else if (!list.isNullOrEmpty()) {
                    // Each card opens its detail page by the contract id.
                    items(list.size) { i ->
                        val b = list[i]
                        BountyCard(b, onClick = { onOpenDetail(b.id) })
                    }
                } else {
                    item {
                        // The empty message names the current state tab. An unknown state key
                        // gives an empty label.
                        val label = BOUNTY_HALL_STATES.firstOrNull { it.first == selState.value }?.second ?: ""
                        Box(Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                            Text("暂无${label}契约", color = domSub, fontSize = 12.sp)
                        }
                    }
                }
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
        // Drawn after the Column inside the same Box, so it sits on top of the list at the
        // bottom-right corner.
        Box(
            Modifier.align(Alignment.BottomEnd).padding(20.dp)
                .background(domGold, RoundedCornerShape(999.dp))
                .clickable(onClick = onOpenPublish)
                .padding(horizontal = 20.dp, vertical = 13.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Add, null, Modifier.size(18.dp), tint = domBg)
                Spacer(Modifier.width(6.dp))
                Text("立下契约", color = domBg, fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
            }
        }
    }

    // The dialog is composed outside the Box as a sibling. Its visibility depends only on
    // showWithdraw.
    if (showWithdraw.value) {
        WithdrawDialog(
            onDismiss = { showWithdraw.value = false },
            onSubmit = { amount, channel, account ->
                if (withdrawing.value) return@WithdrawDialog
                withdrawing.value = true
                scope.launch {
                    // On success the dialog closes and the feed reloads, so the panel balance
                    // reflects the new request. On failure the dialog stays open and only a toast
                    // appears.
                    repo.withdraw(amount, channel, account).onSuccess {
                        showWithdraw.value = false
                        Toast.makeText(context, "契币已提交 · 提现申请待审", Toast.LENGTH_SHORT).show()
                        load()
                    }.onFailure { Toast.makeText(context, it.errMsg(), Toast.LENGTH_SHORT).show() }
                    // Runs after either branch, so a failure allows the user to submit again.
                    withdrawing.value = false
                }
            },
        )
    }
}

/** 千分位格式化。 */
private fun fmtSeal(n: Int): String = "%,d".format(n)

/** 圆角筛选芯片，选中时金色高亮。 */
@Composable
internal fun FilterChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // The selected state changes three things: the fill alpha (0.16 vs 0.05), the border alpha
    // (0.6 vs 0.15) and the text colour.
    Box(
        modifier = Modifier
            .background(
                if (selected) domGold.copy(alpha = 0.16f)
                else Color.White.copy(alpha = 0.05f), RoundedCornerShape(999.dp),
            )
            .border(
                0.5.dp, domGold.copy(alpha = if (selected) 0.6f else 0.15f), RoundedCornerShape(999.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) { Text(text, color = if (selected) domGold else domSub, fontSize = 12.sp) }
}

/**
 * A label above a larger serif value in the given tint.
 */
@Composable
private fun VaultStat(label: String, value: String, tint: Color, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label, color = domSub, fontSize = 10.sp, letterSpacing = 2.sp)
        Spacer(Modifier.height(3.dp))
        Text(value, color = tint, fontSize = 19.sp, fontFamily = FontFamily.Serif)
    }
}

/**
 * Displays the feed balance with thousands grouping and the break count. Its two buttons only
 * forward the recharge and my-tasks callbacks.
 */
@Composable
internal fun StarDustPanel(rechargeLeft: Int, breaks: Int, onRecharge: () -> Unit, onOpenMine: () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp).fillMaxWidth()
        .clip(RoundedCornerShape(16.dp)).background(domCard)
        .border(0.5.dp, domGold.copy(alpha = 0.35f), RoundedCornerShape(16.dp)).padding(16.dp)) {
        Text("我的契币", color = domGold, fontSize = 10.sp, letterSpacing = 2.5.sp)
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(fmtSeal(rechargeLeft), color = domText, fontSize = 32.sp, fontFamily = FontFamily.Serif,
                letterSpacing = 1.sp)
            Spacer(Modifier.width(8.dp))
            // fill = false lets this text take only the width it needs, and it shrinks rather than
            // pushing the balance.
            Text("失约 $breaks 次", color = silverGrey, fontSize = 11.sp,
                modifier = Modifier.padding(bottom = 6.dp).weight(1f, fill = false))
        }
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Both buttons have weight 1, so they split the row width equally around the spacer.
            Box(Modifier.weight(1f).clip(RoundedCornerShape(24.dp)).background(domGold)
                .clickable(onClick = onRecharge).padding(vertical = 11.dp), contentAlignment = Alignment.Center) {
                Text("去充值", color = domBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(10.dp))
            GoldOutlineButton("我的任务", onOpenMine, modifier = Modifier.weight(1f))
        }
    }
}

/**
 * 提现弹窗：加载余额、手续费率、单笔下限与到账渠道，金额与账号校验通过后回调 onSubmit。
 */
@Composable
private fun WithdrawDialog(
    onDismiss: () -> Unit,
    onSubmit: (amount: Int, channelId: String, account: String) -> Unit,
) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Stays null until withdrawInfo succeeds. Until then the values below use fallback defaults.
    val info = remember { mutableStateOf<WithdrawInfoResponse?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    val amountStr = remember { mutableStateOf("") }
    val accountStr = remember { mutableStateOf("") }
    val channelId = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    // Fetched once when the dialog is composed. The first channel is preselected; with no channels
    // the id stays empty and submit stays disabled.
    LaunchedEffect(Unit) {
        repo.withdrawInfo().onSuccess {
            info.value = it
            channelId.value = it.cfg?.channels?.firstOrNull()?.id ?: ""
        }.onFailure { loadError.value = it.errMsg() }
    }
    // Before the info loads, or if it fails, the balance is 0. Then amt <= balance cannot hold
    // together with amt >= minW, so submit stays disabled.
    val balance = info.value?.balance ?: 0
    val feeRate = info.value?.cfg?.feeRate ?: 0.02
    val minW = info.value?.cfg?.min ?: 100
    val channels = info.value?.cfg?.channels ?: emptyList()
    val records = info.value?.list ?: emptyList()
    // The field only keeps digits. A value too large for Int makes toIntOrNull return null, so amt
    // becomes 0.
    val amt = amountStr.value.trim().toIntOrNull() ?: 0
    // The fee is rounded down by the toInt cast. For example, 1234 at 0.02 gives 24.68, so the fee
    // is 24 and 1210 is shown as the amount received.
    val fee = if (amt > 0) (amt * feeRate).toInt() else 0
    // If the chosen id has no matching channel, the raw id is shown instead of a name.
    val name = channels.firstOrNull { it.id == channelId.value }?.name ?: channelId.value
    // The amount must lie between the minimum and the balance, both inclusive, and an account and
    // a channel must both be set.
    val canSubmit = amt >= minW && amt <= balance && accountStr.value.isNotBlank() && channelId.value.isNotBlank()
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = domCard,
        title = { Text("契币提现", color = domGold, fontSize = 14.sp) },
        text = {
            Column {
                // The rate is shown as a whole percent cut down by toInt. For example, 0.025 shows
                // as 2%.
                Text(
                    "可用 ${fmtSeal(balance)} 星尘 · 手续费 ${(feeRate * 100).toInt()}% · 单笔下限 ${fmtSeal(minW)}",
                    color = domSub, fontSize = 11.sp, lineHeight = 16.sp,
                )
                Spacer(Modifier.height(10.dp))
                androidx.compose.material3.OutlinedTextField(
                    value = amountStr.value, onValueChange = { amountStr.value = it.filter { c -> c.isDigit() } },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = androidx.compose.ui.text.TextStyle(color = domText, fontSize = 13.sp),
                    label = { Text("提现金额 · 未税", fontSize = 11.sp) },
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                        keyboardType = androidx.compose.ui.text.input.KeyboardType.Number,
                    ),
                    singleLine = true,
                    colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = domGold, unfocusedBorderColor = domGold.copy(alpha = 0.3f),
                        cursorColor = domGold, focusedLabelColor = domGold, unfocusedLabelColor = domSub,
                    ),
                )
                Spacer(Modifier.height(8.dp))
                // The box anchors the dropdown menu to the channel row.
                androidx.compose.foundation.layout.Box {
                    Row(
                        Modifier.fillMaxWidth().background(domBg, RoundedCornerShape(8.dp))
                            .border(1.dp, domGold.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                            .clickable { expanded.value = true }.padding(horizontal = 12.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("到账渠道：$name", color = domText, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        Text("▾", color = domGold, fontSize = 12.sp)
                    }
                    androidx.compose.material3.DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false },
                    ) {
                        // Picking an item stores its id and closes the menu.
                        channels.forEach { ch ->
                            androidx.compose.material3.DropdownMenuItem(
                                text = { Text(ch.name, fontSize = 13.sp) },
                                onClick = { channelId.value = ch.id; expanded.value = false },
                                modifier = Modifier.width(220.dp),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                androidx.compose.material3.OutlinedTextField(
                    value = accountStr.value, onValueChange = { accountStr.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = androidx.compose.ui.text.TextStyle(color = domText, fontSize = 13.sp),
                    label = { Text("账号（如 zfb:138****888）", fontSize = 11.sp) },
                    singleLine = true,
                    colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = domGold, unfocusedBorderColor = domGold.copy(alpha = 0.3f),
                        cursorColor = domGold, focusedLabelColor = domGold, unfocusedLabelColor = domSub,
                    ),
                )
                // The estimate only shows for a positive amount. It uses the rounded-down fee
                // computed above.
                if (amt > 0) {
                    Spacer(Modifier.height(6.dp))
                    Text("预计到账 ${fmtSeal(amt - fee)} 星尘", color = domGold, fontSize = 11.sp)
                }
                // A load error is shown inside the dialog, and the form stays usable with the
                // default values.
                loadError.value?.let { Spacer(Modifier.height(6.dp)); Text(it, color = domSub, fontSize = 10.sp) }
                if (records.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    Text("解印记录", color = domSub, fontSize = 10.sp, letterSpacing = 2.sp)
                    Spacer(Modifier.height(4.dp))
                    // Only the first four records from the response are listed.
                    records.take(4).forEach { r ->
                        val stusText = when (r.status) { "done" -> "已打款"; "rejected" -> "已驳回"; else -> "审核中" }
                        androidx.compose.foundation.layout.Row(
                            Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                "${fmtTs(r.createdAt)} · ${r.channel ?: ""} · ${r.account ?: ""}",
                                color = domSub.copy(alpha = 0.8f), fontSize = 10.sp, maxLines = 1,
                                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f),
                            )
                            // A missing amount is shown as 0.
                            Text("${fmtSeal(r.amount ?: 0)} · $stusText", color = domSub, fontSize = 10.sp)
                        }
                    }
                }
            }
        },
        confirmButton = {
            androidx.compose.material3.TextButton(
                onClick = { onSubmit(amt, channelId.value, accountStr.value) }, enabled = canSubmit,
            ) { Text("申请提现", color = domGold, fontSize = 13.sp) }
        },
        dismissButton = {
            androidx.compose.material3.TextButton(onClick = onDismiss) {
                // Cancel only calls onDismiss. Nothing typed into the form is sent anywhere.
                Text("取消", color = domSub, fontSize = 12.sp)
            }
        },
    )
}
