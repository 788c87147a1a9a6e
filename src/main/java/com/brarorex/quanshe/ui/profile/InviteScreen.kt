/*
 * Builds the invite screen. On first composition it loads the user's invite data through the
 * repository and shows a spinner, a failure or empty message with retry, or a scrolling page. The
 * page shows the invite code, a QR image, copy and poster actions, reward rules, stats, optional
 * milestone tiers and the invite records. Three state values drive the branch: `data` holds the
 * last successful response, `loading` is true while a request runs, and `failed` marks the last
 * request as failed. Private helpers draw the action buttons and the stat columns.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.remote.Hosts
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.InviteMineResponse
import com.brarorex.quanshe.ui.media.GlSlogan
import com.brarorex.quanshe.ui.media.InvitePoster
import com.brarorex.quanshe.ui.media.fetchQrBitmap
import com.brarorex.quanshe.ui.media.sharePoster
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page background, one step darker than the card colour below, so cards stand out from it.
 */
private val IvBg = surfaceDarker
private val IvCard = surfaceDark

/** 天蓝强调色 */
val IvAccent = iceBlue
/**
 * Primary text colour; public like `IvAccent`, while the background, card and secondary colours
 * stay private to this file.
 */
val IvText = textPrimary
private val IvSub = textSecondary

/**
 * 邀请页：我的邀请码、二维码、邀请海报、奖励规则、统计、里程碑活动与邀请记录。
 */
@Composable
fun InviteScreen(onBack: () -> Unit) {
    // The repository comes from the app object that `appFrom` resolves from the current context;
    // `inviteMine` on it feeds `reload`.
    val repo = appFrom(LocalContext.current).repository
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // `data` is set only on success and is never cleared, so a later failed reload keeps the last
    // good response on screen.
    var data by remember { mutableStateOf<InviteMineResponse?>(null) }
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }

    // Clears `failed` and shows the spinner before the request starts, then clears `loading`
    // whatever the result. Without that final step the `loading` branch below would never be left.
    // The returned Job is not kept by any caller here.
    fun reload(): Job = scope.launch {
        loading = true; failed = false
        repo.inviteMine().onSuccess { data = it; failed = false }
            .onFailure { failed = true }
        loading = false
    }

    // Writes `text` to the clipboard under the fixed label "quanshe". The toast appears even when
    // no clipboard service is returned and nothing was copied; `what` only names the item in the
    // toast.
    fun copy(ctx: Context, text: String, what: String) {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        cm?.setPrimaryClip(ClipData.newPlainText("quanshe", text))
        Toast.makeText(ctx, "$what 已复制", Toast.LENGTH_SHORT).show()
    }
    // The `Unit` key makes this run once each time the screen enters composition, not again on
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Box(Modifier.fillMaxSize().background(IvBg), contentAlignment = Alignment.TopStart) {
        Column(Modifier.fillMaxSize()) {
            // 顶栏
            androidx.compose.foundation.layout.Row(
                Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                androidx.compose.material3.IconButton(onClick = onBack) {
                    BackIcon()
                }
                androidx.compose.material3.Text("邀请有礼", color = IvText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }

            // Copies the delegated state into a local `val` so the `d == null` check smart-casts
            // `d` to non-null in the `else` branch.
            val d = data
            // `loading` is checked first, so the spinner replaces the whole body during any
            // reload, even when older data exists.
            when {
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = IvAccent)
                }
                // Reached when no data has ever arrived. The retry button is shown only if the
                // last request failed; otherwise a plain "try later" message appears with no way
                // to retry.
                d == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    if (failed) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            androidx.compose.material3.Text("邀请信息加载失败", color = IvSub)
                            Spacer(Modifier.height(10.dp))
                            // Retry simply calls `reload` again, which flips `loading` and shows
                            // the spinner until the new result is in.
                            androidx.compose.material3.Surface(onClick = { reload() }, shape = RoundedCornerShape(10.dp), color = IvAccent.copy(alpha = 0.16f)) {
                                androidx.compose.material3.Text("重试", color = IvAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp))
                            }
                        }
                    } else {
                        androidx.compose.material3.Text("没拿到邀请码，稍后再试", color = IvSub)
                    }
                }
                else -> Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
                ) {
                    // ── 我的邀请码 ──
                    androidx.compose.material3.Surface(
                        Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color = IvCard
                    ) {
                        Column(Modifier.padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            androidx.compose.material3.Text("我的专属邀请码", color = IvSub, fontSize = 12.sp)
                            Spacer(Modifier.height(10.dp))
                            // A null code shows a dash, but tapping still copies an empty string
                            // and the toast still says the code was copied.
                            androidx.compose.material3.Text(
                                d.code ?: "—",
                                color = IvAccent,
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 2.sp,
                                // 整个码可点复制
                                modifier = Modifier.clickable { copy(context, d.code ?: "", "邀请码") }
                            )
                            Spacer(Modifier.height(6.dp))
                            androidx.compose.material3.Text("点一下复制", color = IvSub, fontSize = 11.sp)
                            Spacer(Modifier.height(16.dp))
                            // qr 请求只在首次组合时生成。
                            // token 放在请求头里，不进 URL。
                            val qrRequest = androidx.compose.runtime.remember {
                                // The token is read once, inside the `remember` block, so a token
                                // that changes later is not picked up while this composition
                                // lives.
                                val tk = appFrom(context).session.token ?: ""
                                // The host string goes through `Hosts.map`, and any trailing slash
                                // is dropped so the path can be appended without a double slash.
                                val api = Hosts.map("https://app.example/").removeSuffix("/")
                                coil.request.ImageRequest.Builder(context).data("$api/api/invite/qr?kind=space")
                                    .apply { if (tk.isNotEmpty()) addHeader("x-user-token", tk) }.build()
                            }
                            // The QR request built above is passed to Coil as the model, so the
                            // token header goes with the image fetch.
                            AsyncImage(
                                model = qrRequest,
                                contentDescription = "邀请二维码",
                                // 二维码放在纯白底上
                                modifier = Modifier.size(150.dp).clip(RoundedCornerShape(10.dp)).background(Color.White).padding(6.dp),
                                contentScale = ContentScale.Fit
                            )
                            Spacer(Modifier.height(6.dp))
                            androidx.compose.material3.Text("扫码直达我的主页", color = IvSub, fontSize = 11.sp)
                        }
                    }
                    // Spacing between the code card and the two copy actions.
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Does nothing at all, with no toast, when the response has no link.
                        InviteAction("复制邀请链接", Modifier.weight(1f)) { d.link?.let { copy(context, it, "邀请链接") } }
                        InviteAction("复制邀请语", Modifier.weight(1f)) {
                            // Missing fields fall back to empty text, and the rewards fall back to
                            // 50 and 30. These defaults repeat in the poster, rules, stats and
                            // empty-list text and must stay the same in all of them.
                            val text = "来Gleipnir找我吧～用我的邀请码 ${d.code ?: ""} 进来：${d.link ?: ""}（你完善资料、发布首个内容后，我得 ${d.rewardPer ?: 50} 星尘，你得 ${d.rewardInvitee ?: 30}）"
                            copy(context, text, "邀请语")
                        }
                    }
                    // ── 生成邀请海报 → 分享 ──
                    var showPoster by remember { mutableStateOf(false) }
                    // Setting `showPoster` to true brings this block into composition and starts
                    // its effect. While it is true, further taps change nothing, so only one
                    // poster job runs at a time.
                    if (showPoster) {
                        val shareScope = rememberCoroutineScope()
                        val shareCtx = LocalContext.current
                        // Keyed on `Unit` inside the `if`, so it runs again each time the block
                        // leaves and re-enters composition, that is, once per tap.
                        LaunchedEffect(Unit) {
                            // Without a link, the QR is made from the mapped base host string.
                            val qr = fetchQrBitmap(d.link ?: Hosts.map("https://app.example"))
                            runCatching {
                                // Building the poster and sharing it are wrapped together, so a
                                // failure in either step shows the same "poster failed" toast.
                                val bmp = InvitePoster.build(d.code ?: "", d.link ?: "", d.rewardPer ?: 50, d.rewardInvitee ?: 30, qr)
                                // The share text uses the link, or, without one, the mapped base
                                // with a `code` query parameter and the code appended; a null code
                                // leaves that value empty.
                                sharePoster(shareCtx, bmp, "invite_poster.jpg",
                                    GlSlogan.invite(d.code, d.link ?: (Hosts.map("https://app.example/?code=") + (d.code ?: ""))))
                            }.onFailure { Toast.makeText(shareCtx, "海报生成失败", Toast.LENGTH_SHORT).show() }
                            // Resetting the flag removes the block and ends its effect, so the
                            // next tap starts a new run.
                            showPoster = false
                        }
                    }
                    InviteAction("生成邀请海报", Modifier.fillMaxWidth()) { showPoster = true }

                    Spacer(Modifier.height(12.dp))
                    androidx.compose.material3.Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = IvCard) {
                        Column(Modifier.padding(14.dp)) {
                            androidx.compose.material3.Text("奖励规则", color = IvAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(6.dp))
                            // Fallbacks for missing rule fields. With none set the text reads:
                            // within 7 days, log in 2 times, reward on day 7, you +50, them +30.
                            val wd = d.windowDays ?: 7
                            val ma = d.minActiveDays ?: 2
                            val rp = d.rewardPer ?: 50
                            val ri = d.rewardInvitee ?: 30
                            androidx.compose.material3.Text(
                                "好友走你的码注册后，" +
                                    "${wd} 天内完善资料、回来登录 ${ma} 次并发布首个内容，" +
                                    "第 ${wd} 天奖励自动到账：你 +${rp} 星尘，TA +${ri} 星尘。逾期未激活则奖励作废。",
                                color = IvSub, fontSize = 12.sp, lineHeight = 18.sp
                            )
                        }
                    }

                    // Spacing between the rules card and the stats row.
                    Spacer(Modifier.height(16.dp))
                    // 统计：邀请成功 / 累计到账 / 每邀 1 人
                    androidx.compose.material3.Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = IvCard) {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
                            // Three equal-weight columns; a missing count or total shows 0.
                            Stat("邀请成功", "${d.count ?: 0} 人", Modifier.weight(1f))
                            Stat("累计到账", "${d.rewardTotal ?: 0} 星尘", Modifier.weight(1f))
                            Stat("每邀 1 人", "+${d.rewardPer ?: 50} 星尘", Modifier.weight(1f))
                        }
                    }

                    // ── 里程碑拉人活动（有里程碑时才显示）──
                    val mlist = d.campaignMilestones
                    // Hidden when the list is null or empty, so campaigns without milestones add
                    // no card.
                    if (!mlist.isNullOrEmpty()) {
                        // A missing settled count is treated as 0 in the header and the
                        // remaining-count sum.
                        val settled = d.campaignSettled ?: 0
                        val nextAt = d.campaignNextAt
                        Spacer(Modifier.height(16.dp))
                        androidx.compose.material3.Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = IvCard) {
                            Column(Modifier.padding(16.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    androidx.compose.material3.Text(
                                        d.campaignName ?: "拉人活动",
                                        color = IvAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold
                                    )
                                    Spacer(Modifier.weight(1f))
                                    androidx.compose.material3.Text("已拉满 $settled 人", color = IvSub, fontSize = 12.sp)
                                }
                                Spacer(Modifier.height(4.dp))
                                androidx.compose.material3.Text(
                                    if (nextAt != null) "再拉 ${nextAt - settled} 人解锁下一档奖励" else "全部奖励已解锁，牛！",
                                    color = IvSub, fontSize = 12.sp
                                )
                                Spacer(Modifier.height(12.dp))
                                for (m in mlist) {
                                    // Null flags count as false, so a tier with no flags falls to
                                    // the "reach N" label.
                                    val claimed = m.claimed == true
                                    val reached = m.reached == true
                                    Row(
                                        Modifier.fillMaxWidth().padding(vertical = 6.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // 达成态徽标：已领 ✓ 主色实心；其余显示档位数字
                                        Box(
                                            Modifier.size(24.dp).clip(RoundedCornerShape(50))
                                                .background(if (claimed) IvAccent else IvAccent.copy(alpha = 0.15f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // A claimed tier shows a check mark in black on the
                                            // solid accent; any other tier shows its threshold, or
                                            // nothing if `at` is null.
                                            androidx.compose.material3.Text(
                                                if (claimed) "✓" else (m.at ?: "").toString(),
                                                color = if (claimed) Color.Black else IvAccent,
                                                fontSize = 11.sp, fontWeight = FontWeight.Bold
                                            )
                                        }
                                        Spacer(Modifier.width(10.dp))
                                        Column(Modifier.weight(1f)) {
                                            // Without a label the title is the milestone word plus
                                            // the threshold, or empty if that is missing too.
                                            androidx.compose.material3.Text(
                                                m.label ?: ("里程碑 " + (m.at ?: "")),
                                                color = IvText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                                            )
                                            // 该档奖励（coin / member / frame 任意组合）
                                            val rs = ArrayList<String>()
                                            val cc = m.coin
                                            // A coin amount is listed only when it is above zero,
                                            // so 0 or a negative value adds nothing.
                                            if (cc != null) { if (cc > 0) rs.add(cc.toString() + " 契币") }
                                            val mb = m.member
                                            if (!mb.isNullOrEmpty()) rs.add("会员")
                                            val fr = m.frame
                                            if (!fr.isNullOrEmpty()) rs.add("限定头像框")
                                            // The reward line is left out when no reward applies.
                                            // For example, coin 100 plus a frame reads "100 契币 ·
                                            // 限定头像框".
                                            if (rs.isNotEmpty()) {
                                                androidx.compose.material3.Text(rs.joinToString(" · "), color = IvSub, fontSize = 11.sp)
                                            }
                                        }
                                        // Claimed outranks reached. A tier with both flags shows
                                        // "received", not "claimable"; otherwise it shows the
                                        // people still to reach.
                                        androidx.compose.material3.Text(
                                            when {
                                                claimed -> "已得"
                                                reached -> "可领"
                                                else -> "拉满" + (m.at ?: "") + "人"
                                            },
                                            color = if (claimed) IvAccent else IvSub,
                                            fontSize = 11.sp, fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // ── 邀请记录 ──
                    val list = d.list ?: emptyList()
                    // Spacing between the stats or milestone card and the invite records.
                    Spacer(Modifier.height(18.dp))
                    androidx.compose.material3.Text("我邀请进来的人", color = IvAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // An empty or missing list shows a prompt that repeats the reward amounts,
                    // with the same 50/30 fallbacks.
                    if (list.isEmpty()) {
                        androidx.compose.material3.Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = IvCard) {
                            androidx.compose.material3.Text(
                                "还没有人通过你的码进来。把上面的链接甩给对的人，TA 完善资料、发布首个内容后，你得 ${d.rewardPer ?: 50} 星尘，TA 得 ${d.rewardInvitee ?: 30}。",
                                color = IvSub, fontSize = 12.sp, lineHeight = 18.sp, modifier = Modifier.padding(16.dp)
                            )
                        }
                    } else {
                        // Each record becomes one card; `it` is named explicitly though it is the
                        // default name.
                        list.forEach { it ->
                            androidx.compose.material3.Surface(Modifier.fillMaxWidth().padding(vertical = 3.dp), shape = RoundedCornerShape(12.dp), color = IvCard) {
                                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f)) {
                                        // The anonymised name wins over the nickname, and
                                        // "anonymous" is shown when both are null.
                                        androidx.compose.material3.Text(it.anon ?: it.nick ?: "匿名", color = IvText, fontSize = 13.sp)
                                        // Pending, expired and revoked get fixed texts. Settled
                                        // and any unknown status fall through to the entry source,
                                        // shown as questionnaire or space by `kind`.
                                        androidx.compose.material3.Text(
                                            when (it.status) {
                                                "pending" -> "待激活 · 完成后到账"
                                                "expired" -> "已过期 · 未完成激活"
                                                "revoked" -> "已撤回"
                                                else -> if (it.kind == "questionnaire") "问卷码进入" else "空间码进入"
                                            },
                                            color = IvSub, fontSize = 11.sp
                                        )
                                    }
                                    // 已到账显示 +N，待激活显示待到账数。
                                    val reward = when (it.status) {
                                        "settled" -> "+${it.reward ?: 0} 星尘"
                                        "pending" -> "+${it.rewardPending ?: 0} 星尘"
                                        else -> "—"
                                    }
                                    // Only settled rows use the accent colour; pending rows show
                                    // their pending amount in grey, and all other statuses show a
                                    // dash.
                                    androidx.compose.material3.Text(
                                        reward, color = if (it.status == "settled") IvAccent else IvSub,
                                        fontSize = 12.sp, fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                    // Bottom padding so the last record can scroll clear of the screen edge.
                    Spacer(Modifier.height(40.dp))
                }
            }
        }
    }
}

@Composable
private fun InviteAction(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so weights from the Row apply. Clipping before the
    // background and border keeps the fill and ripple inside the rounded shape, and padding after
    // `clickable` leaves the whole padded area tappable.
    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(IvAccent.copy(alpha = 0.14f))
            .border(1.dp, IvAccent.copy(alpha = 0.45f), RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        androidx.compose.material3.Text(text, color = IvAccent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun Stat(label: String, value: String, modifier: Modifier = Modifier) {
    // The value is drawn above its label, both centred in the column width the caller gives
    // through the modifier.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        androidx.compose.material3.Text(value, color = IvText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(3.dp))
        androidx.compose.material3.Text(label, color = IvSub, fontSize = 11.sp)
    }
}
