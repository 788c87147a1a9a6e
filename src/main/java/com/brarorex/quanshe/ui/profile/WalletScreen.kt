/*
 * Renders the wallet and membership screens of the profile area in Compose. WalletContent builds
 * one lazy list from a WalletResponse and picks its rows by tab. Tab 0 shows the balance card, the
 * recharge card (WalletActions to RechargeTiersBlock to RechargeCodeEntry) and the ledger rows.
 * Any other tab shows the banner item, the member purchase card and the tab-switch item. Null
 * fields in the response fall back to zero, empty lists or default text. MemberBlock keeps the
 * selected plan, the month count and a busy flag in remembered state, and buys through the app
 * repository in a coroutine before calling back to refresh.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.WalletResponse
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import com.brarorex.quanshe.R
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.platform.LocalClipboardManager
import com.brarorex.quanshe.data.model.RechargeTier
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as FgMuted
import com.brarorex.quanshe.ui.theme.TextSecondary as FgSoft

// Scrollable wallet body: tab 0 shows the balance figures, actions and the ledger list,
// any other tab shows the withdrawal section.
@Composable
internal fun WalletContent(
    response: WalletResponse,
    tab: Int,
    onToast: (String) -> Unit,
    onRefresh: () -> Unit,
    onRedeem: () -> Unit,
    onTabChange: (Int) -> Unit,
) {
    // A null coins object makes all three balances 0, and each balance is defaulted on its own, so
    // a single missing field only zeroes that figure.
    val coins = response.coins
    val sys = coins?.coinSystem ?: 0
    val rec = coins?.coinRecharge ?: 0
    val wd = coins?.withdrawable ?: 0
    // A null ledger is treated like an empty one, so the "暂无积分记录" placeholder row shows instead of
    // no rows at all.
    val ledger = response.ledger ?: emptyList()
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Only tab 0 gets the balance layout; every other value, including 1 or a negative number,
        // falls into the membership branch.
        if (tab == 0) {
            item { WalletBalanceCard(sys = sys, rec = rec, wd = wd) }
            item { WalletActions(response = response, onRedeem = onRedeem, onToast = onToast) }
            item { WalletTip(response = response) }
            item {
                Text("积分明细", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.ExtraBold)
            }
            if (ledger.isEmpty()) {
                item {
                    Text("暂无积分记录", style = MaterialTheme.typography.bodySmall, color = FgMuted)
                }
            } else {
                // Compose rejects duplicate keys in one lazy list, so WalletLedgerKey must give each
                // ledger entry a distinct key. Stable keys also keep row state attached to the
                // right entry when the list refreshes.
                itemsIndexed(ledger, key = WalletLedgerKey) { _, item -> LedgerRow(item) }
            }
            item {
                Text(
                    "* 钱包余额仅为本平台内部折算，不具备货币属性，与微信支付、零钱等无任何关联。",
                    style = MaterialTheme.typography.labelSmall, color = FgSoft,
                )
            }
        } else {
            // These four items render in this order: header item, purchase form, tab-switch item,
            // then the review notice.
            item { WalletHistoryHeader(response = response) }
            item { WalletWithdrawForm(response = response, onToast = onToast, onRefresh = onRefresh) }
            item { WalletTabSwitch(onTabChange = onTabChange) }
            item {
                Text(
                    "当月提现额度已集中体现并由财务人工审核。审核通过后由客服线下处理转账。",
                    style = MaterialTheme.typography.labelSmall, color = FgSoft,
                )
            }
        }
    }
}

/**
 * The box keeps a fixed 2.25 width-to-height ratio, so its height follows the available width. The
 * background image is cropped to fill it, and the text column is centred vertically over it.
 */
@Composable
fun MemberBanner(active: Boolean, planName: String, until: Long) {
    Box(
        Modifier.fillMaxWidth().aspectRatio(2.25f).clip(RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.member_banner),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(
            Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text("GLEIPNIR · PRIVILEGE", color = gold.copy(alpha = 0.78f), fontSize = 8.5.sp)
            Spacer(Modifier.height(4.dp))
            Text("黑金会员", color = Color(0xFFE2C891), fontSize = 29.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            Text("B L A C K   G O L D", color = gold.copy(alpha = 0.82f), fontSize = 8.5.sp)
            Spacer(Modifier.height(9.dp))
            // When active, the status line is built in parts, for example "生效中 · planName ·
            // yyyy-MM-dd". A blank plan name drops its part and until ≤ 0 drops the date, so the
            // shortest form is "生效中". When inactive, the perks line shows whatever planName and
            // until hold.
            Text(
                if (active) "生效中" + (if (planName.isNotBlank()) " · $planName" else "") +
                    (if (until > 0) " · " + fmtDay(until) else "") else "无限私聊 · 闪图不焚 · 专属标识",
                color = Color(0xFFD6CEBE), fontSize = 11.sp
            )
        }
    }
}

// 会员开通方式说明
@Composable
fun MemberPrivilegeBlock(onGoRecharge: () -> Unit) {
    // The prices here are fixed text and are not read from the memberPlans list that MemberBlock
    // renders.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("会员怎么买", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            UsageBlock("◈ 用契币开通", listOf(
                "黑金月卡 350 / 季卡 750 / 年卡 2500 契币",
                "按档位原价 × 月数，暂无时长折扣",
                "开通立刻生效，权益贯穿私聊 / 闪图 / 装扮"
            ), gold)
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Formats epoch milliseconds as year-month-day in the device's default time zone. Calendar months
 * start at 0, hence the +1; month and day are left-padded to two digits (month index 0 becomes
 * "01"), while the year is not padded.
 */
private fun fmtDay(ts: Long): String {
    val c = java.util.Calendar.getInstance().apply { timeInMillis = ts }
    return "${c.get(java.util.Calendar.YEAR)}-${(c.get(java.util.Calendar.MONTH) + 1).toString().padStart(2, '0')}-${c.get(java.util.Calendar.DAY_OF_MONTH).toString().padStart(2, '0')}"
}

// Recharge card: the WeChat contact (when set), the hint text, the list of
// recharge tiers (price, coin amount, bonus and optional label) and the redeem button.

@Composable
private fun RechargeTiersBlock(
    tiers: List<RechargeTier>,
    coinName: String,
    wechat: String? = null,
    onRedeem: () -> Unit,
    onToast: (String) -> Unit = {},
) {
    // The clipboard is read once from the composition local here and handed to RechargeCodeEntry,
    // which only uses it inside its click handler.
    val clip = LocalClipboardManager.current
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = SurfaceDark) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("充值 · $coinName", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.weight(1f))
                Text("兑换码模式", color = Mist, fontSize = 11.sp)
            }
            Spacer(Modifier.height(10.dp))
            // A null or blank wechat hides the highlighted contact box and also switches the hint
            // below to the generic customer-service wording.
            if (!wechat.isNullOrBlank()) {
                // 醒目微信号（金色高亮 + 一键复制）
                Surface(
                    modifier = Modifier.fillMaxWidth()
                        .border(width = 1.dp, color = Gold.copy(alpha = 0.5f), shape = RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp), color = Gold.copy(alpha = 0.1f),
                ) { RechargeCodeEntry(wechat, clip, onToast) }
                Spacer(Modifier.height(10.dp))
            }
            Text(
                if (!wechat.isNullOrBlank()) {
                    "加微信 " + wechat + " 索取兑换码，输入即可到账。"
                } else {
                    "向客服购买兑换码，输入即可到账。"
                },
                color = TextSecondary, 
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(12.dp))
            // With no tiers only the configuring notice shows, but the redeem button below is
            // still rendered and usable.
            if (tiers.isEmpty()) {
                Text("充值档位配置中…", color = Mist, fontSize = 11.sp)
            } else {
                tiers.forEach { t ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(10.dp))
                            .background(SurfaceDarker)
                            .border(width = 1.dp, color = Gold.copy(alpha = 0.18f), shape = RoundedCornerShape(10.dp))
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // A null yuan shows "¥0" and null coins show 0. The bonus is appended
                            // only when positive: coins 100 with bonus 10 gives "100 契币 到账 · 加赠
                            // 10", while bonus 0 or null gives just "100 契币 到账".
                            Text("¥" + (t.yuan ?: 0), color = Gold, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            val line = StringBuilder()
                            line.append("${t.coins ?: 0} $coinName 到账")
                            val bonus = t.bonus ?: 0
                            if (bonus > 0) {
                                line.append(" · 加赠 " + bonus)
                            }
                            Text(line.toString(), color = Mist, fontSize = 11.sp)
                        }
                        // The tier label is shown on the right only when it is non-null and not
                        // blank.
                        t.label?.takeIf { it.isNotBlank() }?.let { 
                            Text(it, color = IceBlue, fontSize = 11.sp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedButton(
                onClick = onRedeem,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Gold),
            ) {
                RedeemButtonLabel()
            }
        }
    }
}

@Composable
private fun MemberBlock(
    list: List<MemberPlan>, active: Boolean, until: Long,
    planName: String, onToast: (String) -> Unit, onDone: () -> Unit
) {
    // The repository comes from the application object reached through the current context, and it
    // is used only inside the purchase coroutine.
    val repo = (LocalContext.current.appFrom()).repository
    val scope = rememberCoroutineScope()
    // Keyed on list, so a new plan list resets the selection to its first plan. An empty list
    // gives null, which keeps the buy button disabled.
    val selected = remember(list) { mutableStateOf(list.firstOrNull()) }
    // The month count is not keyed on the list, so it survives plan list changes and starts at 1.
    val months = remember { mutableStateOf(1) }  // ✅ 买月数选择
    val buying = remember { mutableStateOf(false) }

    // 总价 = 档位原价(priceCoin) × 月数
    val curPlan = selected.value
    // Price per month prefers priceCoin, then monthPrice, then 0; the plan rows below use the same
    // order, so the summary matches the highlighted row.
    val perMonth = curPlan?.priceCoin ?: curPlan?.monthPrice ?: 0
    val totalCoin = perMonth * months.value
    // Yuan is coins divided by 10, with one decimal only when needed. For example, 350 × 3 = 1050
    // gives "105", while 355 × 1 gives "35.5". The CHINA locale fixes the decimal point character.
    val totalYuan = if (totalCoin % 10 == 0) "${totalCoin / 10}" else "%.1f".format(Locale.CHINA, totalCoin / 10.0)

    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        Column(Modifier.padding(18.dp)) {
            // 标题 + 当前状态
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("会员", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
                Spacer(Modifier.weight(1f))
                Text(
                    if (active) "生效中" + (if (planName.isNotBlank()) " · $planName" else "") else "未开通",
                    fontSize = 11.5.sp,
                    color = if (active) gold else textSecondary
                )
            }
            // The expiry line needs both an active membership and a positive until value;
            // otherwise it takes no space at all.
            if (active && until > 0) {
                Spacer(Modifier.height(4.dp))
                Text("到期：${fmtDay(until)}", fontSize = 11.sp, color = mist)
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "无限私聊 · 闪图不焚 · 专属标识",
                fontSize = 12.sp, color = textSecondary
            )

            if (list.isEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text("暂无可购档位", fontSize = 11.sp, color = mist)
            } else {
                Spacer(Modifier.height(12.dp))
                list.forEach { p ->
                    val isSel = selected.value?.id == p.id
                    val name = p.name ?: "会员"
                    val desc = p.desc?.takeIf { it.isNotBlank() } ?: "会员专属权益"
                    val price = p.priceCoin ?: p.monthPrice ?: 0
                    // A missing duration is displayed as 30 days; this value is only shown and
                    // never enters the price calculation.
                    val days = p.days ?: 30
                    Row(
                        Modifier.fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (isSel) gold.copy(alpha = 0.12f) else surfaceDarker)
                            .border(1.dp, if (isSel) gold.copy(alpha = 0.45f) else Color.Transparent, RoundedCornerShape(10.dp))
                            .clickable { selected.value = p }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon string is drawn as text, and only when it is not blank, so rows
                        // without one start directly with the name column.
                        if (!p.icon.isNullOrBlank()) {
                            Text(p.icon, fontSize = 20.sp)
                            Spacer(Modifier.width(10.dp))
                        }
                        Column(Modifier.weight(1f)) {
                            Text(name, fontSize = 13.5.sp, fontWeight = FontWeight.Medium, color = textPrimary)
                            Text(desc, fontSize = 11.sp, color = mist)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text("$price 契币", fontSize = 13.sp, fontWeight = FontWeight.Bold,
                                color = if (isSel) gold else textPrimary, maxLines = 1)
                            Text("$days 天", fontSize = 10.sp, color = mist, maxLines = 1)
                        }
                    }
                }

                // 月数选择：1 / 3 / 12 个月
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The month options are fixed at 1, 3 and 12. Tapping one writes months, and
                    // the recomposition recomputes totalCoin and totalYuan above.
                    listOf(1 to "1 个月", 3 to "3 个月", 12 to "12 个月").forEach { (m, label) ->
                        val on = months.value == m
                        Box(
                            Modifier.clip(RoundedCornerShape(8.dp))
                                .background(if (on) gold.copy(alpha = 0.15f) else surfaceDarker)
                                .border(1.dp, if (on) gold.copy(alpha = 0.5f) else Color.Transparent, RoundedCornerShape(8.dp))
                                .clickable { months.value = m }
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                        ) {
                            Text(label, fontSize = 11.5.sp, color = if (on) gold else textSecondary)
                        }
                    }
                }

                Spacer(Modifier.height(10.dp))
                // 价格摘要：总价
                Text(
                    "本次需 $totalCoin 契币（≈¥$totalYuan）· 档位原价 × ${months.value} 个月，兑换码充值后开通",
                    fontSize = 11.sp, color = mist, lineHeight = 16.sp
                )

                Spacer(Modifier.height(12.dp))
                // 购买所选档位
                Button(
                    onClick = {
                        val plan = selected.value
                        if (plan != null) {
                            // Setting buying before the launch disables the button through its
                            // enabled expression, so repeated taps cannot start a second purchase
                            // while one is running.
                            buying.value = true
                            scope.launch {
                                // The repository call receives the plan id and the month count,
                                // not a price. On success it toasts and calls onDone, which
                                // WalletWithdrawForm wires to onRefresh so the wallet reloads.
                                val r = repo.buyMemberSelf(plan.id, months.value)
                                r.onSuccess {
                                    onToast("开通成功")
                                    onDone()
                                }
                                // The server's error message is shown when it has text; otherwise
                                // the generic "开通失败" is used.
                                r.onFailure { e ->
                                    val em = e.message
                                    onToast(if (!em.isNullOrBlank()) em else "开通失败")
                                }
                                // Reset after either outcome so the button re-enables and the
                                // spinner gives way to the label again.
                                buying.value = false
                            }
                        }
                    },
                    enabled = !buying.value && selected.value != null,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = gold, contentColor = Color(0xFF14100A),
                        disabledContainerColor = surfaceDarker, disabledContentColor = mist
                    )
                ) {
                    // While buying, a small spinner in the button's content colour replaces the
                    // label text.
                    when {
                        buying.value -> CircularProgressIndicator(
                            Modifier.size(16.dp), strokeWidth = 2.dp, color = Color(0xFF14100A))
                        else -> {
                            val plan = selected.value
                            Text(
                                if (plan != null) "支付 $totalCoin 契币 · 开通 ${plan.name ?: "会员"}"
                                else "请选择档位", fontSize = 13.sp, fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

// Coin row: icon, name with description, and the amount in the given color
@Composable
private fun CoinRow(icon: String, name: String, desc: String, amount: Int, amountColor: Color) {
    // The middle column takes the leftover width through weight, which pushes the amount to the
    // right edge whatever the name length.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(icon, color = amountColor, fontSize = 22.sp)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(desc, color = mist, fontSize = 11.sp)
        }
        Text(amount.toString(), color = amountColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Shared by MemberPrivilegeBlock and callable elsewhere in the module. The title takes the given
 * colour, and each string becomes one bullet row, so an empty list leaves only the title.
 */
@Composable
internal fun UsageBlock(title: String, items: List<String>, color: Color) {
    Column {
        Text(title, color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(modifier = Modifier.height(4.dp))
        items.forEach { item ->
            Row(modifier = Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
                Text("·", color = mist, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(6.dp))
                Text(item, color = textSecondary, fontSize = 12.sp)
            }
        }
    }
}

// 余额卡：星尘 / 契币 / 可提现三行
@Composable
private fun WalletBalanceCard(sys: Int, rec: Int, wd: Int) {
    // The rows appear in this order: system coins, recharge coins, withdrawable amount, each with
    // its own accent colour.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            CoinRow("✦", "星尘", "签到 / 任务获得", sys, iceBlue)
            CoinRow("◈", "契币", "兑换码充值获得", rec, gold)
            CoinRow("¥", "可提现", "悬赏收入", wd, textPrimary)
        }
    }
}

// 充值档位 + 兑换码入口
@Composable
private fun WalletActions(response: WalletResponse, onRedeem: () -> Unit, onToast: (String) -> Unit) {
    // A null recharge config yields no tiers, the default coin name "契币" and no WeChat contact, so
    // RechargeTiersBlock shows its fallback texts.
    val recharge = response.recharge
    RechargeTiersBlock(
        tiers = recharge?.tiers ?: emptyList(),
        coinName = recharge?.coinName ?: "契币",
        wechat = recharge?.wechat,
        onRedeem = onRedeem,
        onToast = onToast,
    )
}

/**
 * Delegates to WalletBalanceItem with the whole response. The LazyItemScope receiver means it can
 * only be called inside a lazy list item block, as WalletContent does.
 */
@Composable
private fun LazyItemScope.WalletTip(response: WalletResponse) {
    WalletBalanceItem(response)
}

/**
 * Forwards the response to MemberBannerItem; like WalletTip, it needs a lazy item scope.
 */
@Composable
private fun LazyItemScope.WalletHistoryHeader(response: WalletResponse) {
    MemberBannerItem(response)
}

// 会员档位购买，随后是尚未开通的支付入口
@Composable
private fun LazyItemScope.WalletWithdrawForm(response: WalletResponse, onToast: (String) -> Unit, onRefresh: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // A null member object maps to inactive, until 0 and a blank plan name, which is the "未开通"
        // state of MemberBlock.
        MemberBlock(
            list = response.memberPlans ?: emptyList(),
            active = response.member?.active == true,
            until = response.member?.until ?: 0L,
            planName = response.member?.planName ?: "",
            onToast = onToast,
            onDone = onRefresh,
        )
        // Receives the same response and callbacks as MemberBlock, spaced 14 dp below it in the
        // shared column.
        WalletPlaceholderItem(response, onToast, onRefresh)
    }
}

@Composable
private fun LazyItemScope.WalletTabSwitch(onTabChange: (Int) -> Unit) {
    // Passes the tab-change callback straight to MemberPrivilegeItem.
    MemberPrivilegeItem(onTabChange)
}

// 微信号 + 一键复制
@Composable
private fun RechargeCodeEntry(wechat: String, clip: ClipboardManager, onToast: (String) -> Unit) {
    Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("客服微信", color = Mist, fontSize = 11.sp)
            Text(wechat, color = Gold, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
        // The full WeChat id is written to the clipboard before the confirmation toast, so the
        // toast only appears after the copy call returns.
        OutlinedButton(
            onClick = {
                clip.setText(AnnotatedString(wechat))
                onToast("微信号已复制")
            },
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Gold),
        ) { Text("复制", fontSize = 12.sp) }
    }
}

/**
 * Kept separate so the redeem button's label text and weight live in one place.
 */
@Composable
private fun RedeemButtonLabel() {
    Text("输入兑换码", fontWeight = FontWeight.SemiBold)
}
