/*
 * Builds a Compose wallet screen that loads the wallet from the repository and shows a spinner, an
 * error message with a retry button, or the wallet content. It keeps its loading, error, wallet,
 * tab, dialog and toast state in remembered holders. A local reload() writes those holders from a
 * coroutine, and the rendering branch is chosen from them. A row of buttons opens dialogs or
 * switches the tab, and a two-segment tab bar switches between sections. Also included are a
 * ledger row, timestamp formatters, a reload variant that writes into passed-in MutableState
 * holders, and small state setters.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.wallet.BountyCashDialog
import com.brarorex.quanshe.ui.wallet.MallDialog
import com.brarorex.quanshe.ui.wallet.RedeemDialog
import com.brarorex.quanshe.ui.wallet.ReputationDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import androidx.compose.material3.Surface
import com.brarorex.quanshe.data.model.LedgerItem
import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.ui.theme.Mist as mist
import java.util.Date

private val PAY_CLOSED_UI = true

/**
 * These formatters are built once, when the file loads, using the default locale, and they format
 * in the default time zone. The first two use the same month-day hour:minute pattern, and the
 * third gives a full year-month-day.
 */
private val _ledgerFmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
private val _rechargeFmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
private val _dayFmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

/**
 * Every piece of screen state lives in remember holders, so it survives recomposition but is reset
 * when the screen leaves composition.
 */
@Composable
fun WalletScreen(onBack: () -> Unit) {
    // Each dialog is composed only while its flag is true, and its onDismiss sets the flag back to
    // false.
    var showRedeem by remember { mutableStateOf(false) }
    var showMall by remember { mutableStateOf(false) }
    var showReputationDialog by remember { mutableStateOf(false) }
    var showBountyCashDialog by remember { mutableStateOf(false) }
    // The tab bar uses 0 and 1, and the bill button sets 3. The value and its setter are both
    // passed on to WalletContent.
    var walletTab by remember { mutableStateOf(0) }

    val context = LocalContext.current
    val repo = context.appFrom().repository
    var wallet by remember { mutableStateOf<WalletResponse?>(null) }
    // This starts as true, so the first frame shows the spinner before the LaunchedEffect has
    // called reload().
    var loading by remember { mutableStateOf(true) }
    // An empty string means there is no error. Any non-empty text is displayed and also selects
    // the error branch.
    var loadError by remember { mutableStateOf("") }
    var walletToast by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Clears the error and sets loading, then fetches in the composition-bound scope, which is
    // cancelled when the screen leaves composition. Success replaces wallet. Failure keeps any
    // earlier wallet and stores the message, with a fixed fallback text when the message is null.
    fun reload() {
        // This only writes when the value changes, and it ends with loading true either way.
        if (loading == false) loading = true
        loadError = ""
        scope.launch {
            repo.getWallet()
                .onSuccess { wallet = it }
                .onFailure { e -> loadError = e.message ?: "加载失败" }
            // This runs after both outcomes, so the spinner clears on success and on failure
            // alike.
            loading = false
        }
    }
    // The Unit key makes this run once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { reload() }
    // toast 显示 2.2s 后自动清空；以消息本身为 key，新消息会重新计时。
    LaunchedEffect(walletToast) {
        if (walletToast.isNotEmpty()) { delay(2200L); walletToast = "" }
    }
    // ToastBus 上的提示（如占位卡）也用这个浮窗显示。
    LaunchedEffect(Unit) { ToastBus.messages.collect { walletToast = it } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("钱包") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDark)
            )
        }
    ) { pad ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // HUD：赏金暂释 / 声望卷轴 / 光子仓 / 账单 / 购买凭证
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Four buttons open dialogs by setting their flags, and one switches the tab
                // instead.
                TextButton(onClick = { showBountyCashDialog = true }) {
                    Text("赏金暂释")
                }
                TextButton(onClick = { showReputationDialog = true }) {
                    Text("声望卷轴")
                }
                TextButton(onClick = { showMall = true }) {
                    Text("光子仓")
                }
                // Only this label's colour reacts to tab 3. WalletTabBar compares against 0 and 1,
                // so neither segment appears selected while this tab is active.
                TextButton(onClick = { walletTab = 3 }) {
                    Text("账单", color = if (walletTab == 3) iceBlue else textPrimary)
                }
                TextButton(onClick = { showRedeem = true }) {
                    Text("购买凭证")
                }
            }
            // 分区切页栏
            WalletTabBar(tab = walletTab, onTab = { walletTab = it })
            // weight(1f) gives this Box the height left over below the button row and the tab bar.
            Box(modifier = Modifier.fillMaxSize().weight(1f)) {
                // Branch order matters. Loading wins, so a retry hides stale content. The error
                // comes next, so a failed first load (loading false, error set, wallet null) shows
                // the retry button rather than the null message. A failed reload shows the error
                // even when an older wallet is still held.
                when {
                    loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = iceBlue)
                    loadError.isNotEmpty() -> Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(loadError, color = textSecondary, fontSize = 13.sp)
                        Spacer(Modifier.height(12.dp))
                        OutlinedButton(onClick = { reload() }) { Text("重试") }
                    }
                    // This branch is reached only when nothing is loading, there is no error and
                    // wallet is null. Because of this null check, the else branch can use !!.
                    wallet == null -> Text("钱包数据异常", modifier = Modifier.align(Alignment.Center), color = textSecondary)
                    else -> WalletContent(
                        wallet!!,
                        walletTab,
                        { msg -> walletToast = msg },
                        { reload() },
                        { showRedeem = true },
                        { walletTab = it },
                    )
                }
                // toast 浮窗：底部居中显示
                if (walletToast.isNotEmpty()) {
                    // The toast is composed after the when block inside the same Box, so it is
                    // drawn on top of whichever branch is showing.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(start = 24.dp, end = 24.dp, bottom = 40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFF23232D))
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                    ) {
                        Text(
                            walletToast,
                            color = textPrimary,
                            fontSize = 12.5.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            // The four dialog flags are independent, so more than one dialog can be composed at
            // once.
            if (showBountyCashDialog) {
                BountyCashDialog(onDismiss = { showBountyCashDialog = false })
            }
            if (showReputationDialog) {
                ReputationDialog(onDismiss = { showReputationDialog = false })
            }
            if (showMall) MallDialog(onDismiss = { showMall = false })
            if (showRedeem) RedeemDialog(onDismiss = { showRedeem = false })
        }
    }
}

/**
 * Draws one equal-width segment per label/index pair and marks the one whose index equals tab.
 * Clicking a segment reports its index through onTab. Unselected segments keep a transparent 1.dp
 * border, so selecting one does not change its size.
 */
@Composable
private fun WalletTabBar(tab: Int, onTab: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(surfaceDarker)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        listOf("充值契币" to 0, "黑金会员" to 1).forEach { (label, idx) ->
            val selected = tab == idx
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (selected) gold.copy(alpha = 0.16f) else Color.Transparent
                    )
                    .border(
                        1.dp,
                        if (selected) gold.copy(alpha = 0.45f) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { onTab(idx) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = if (selected) gold else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

// Fetches the wallet; on failure the error message is shown instead.
internal fun reload(
    scope: CoroutineScope,
    repository: AppRepository,
    loading: MutableState<Boolean>,
    wallet: MutableState<WalletResponse>,
    fail: MutableState<String>
): Job = scope.launch {
    // Unlike the screen's local reload(), this one leaves fail as it is until the result arrives.
    // A success clears it. The returned Job lets the caller cancel or join the fetch.
    setLoading(loading, true)
    val result = repository.wallet()
    result.onSuccess { setWallet17(wallet, it); setFail23(fail, "") }
    // On failure, the wallet holder keeps its previous value.
    result.onFailure { setFail23(fail, errMsg(it)) }
    // Loading is reset after either outcome.
    setLoading(loading, false)
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A row is counted as coin only when coin equals "coin_recharge", and any other value gets the
 * second currency label. The title falls back from label to reason to a fixed text.
 */
@Composable
internal fun LedgerRow(item: LedgerItem) {
    val isCoin = item.coin == "coin_recharge"
    // A null delta is treated as 0.
    val delta = item.delta ?: 0
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = surfaceDark) {
        Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(text = item.label ?: item.reason ?: "收支", color = textPrimary, fontSize = 13.sp)
                Text(text = "${fmtLedgerTs(item.ts)} · ${if (isCoin) "契币" else "星尘"}", color = mist, fontSize = 11.sp)
            }
            // The sign is added only for values of zero or more, because negative numbers already
            // carry "-". For example, 5 shows "+5", -3 shows "-3" and 0 shows "+0". A positive
            // coin amount is gold, any other positive amount is iceBlue, and zero or negative
            // amounts use textSecondary.
            Text(
                text = "${if (delta >= 0) "+" else ""}$delta",
                color = if (delta > 0 && isCoin) gold else if (delta > 0) iceBlue else textSecondary,
                fontSize = 14.sp, fontWeight = FontWeight.Medium,
            )
        }
    }
}

// Timestamps are in seconds.
private fun fmtLedgerTs(ts: Long?): String = if (ts == null || ts <= 0) "" else _ledgerFmt.format(Date(ts * 1000))
/**
 * A null or non-positive ts gives an empty string. Otherwise the seconds are multiplied by 1000
 * for Date, so ts = 90 becomes 90000 ms.
 */
private fun fmtRechargeTs(ts: Long?): String = if (ts == null || ts <= 0) "" else _rechargeFmt.format(Date(ts * 1000))
/**
 * This has no null or zero guard, so 0 is formatted as the epoch day instead of being blanked.
 */
private fun fmtDay(ts: Long): String = _dayFmt.format(Date(ts * 1000))
/**
 * These helpers assign .value on Compose state, so composables that read those holders recompose.
 */
private fun setWallet17(s: MutableState<WalletResponse>, v: WalletResponse) { s.value = v }
private fun setFail23(s: MutableState<String>, v: String) { s.value = v }
private fun setStringState(s: MutableState<String>, v: String) { s.value = v }
private fun setMemberPlan(s: MutableState<MemberPlan?>, v: MemberPlan?) { s.value = v }
