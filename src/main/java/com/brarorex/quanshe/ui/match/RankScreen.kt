package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.RankMeResponse
import com.brarorex.quanshe.data.model.RankPeriod
import com.brarorex.quanshe.data.model.RankRow
import com.brarorex.quanshe.data.model.RankWealthMeResponse
import com.brarorex.quanshe.data.model.WealthRow
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.Ok as ok
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 排行榜：魅力榜（日 / 周 / 总）与财富榜。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RankScreen(onBack: () -> Unit, onOpenUser: (String) -> Unit) {
    val repo = LocalContext.current.appFrom().repository
    val board = remember { mutableStateOf("charm") }
    val period = remember { mutableStateOf("week") }
    val thin = remember { mutableStateOf(false) }
    val rows = remember { mutableStateOf<List<RankRow>>(emptyList()) }
    val total = remember { mutableIntStateOf(0) }
    val meInfo = remember { mutableStateOf<RankMeResponse?>(null) }
    val wealthMe = remember { mutableStateOf<RankWealthMeResponse?>(null) }
    val wealthRows = remember { mutableStateOf<List<WealthRow>>(emptyList()) }

    // 换榜或换周期就重拉；失败时保留上一次的内容。
    LaunchedEffect(board.value, period.value) {
        if (board.value == "charm") {
            repo.rankCharm(period.value).onSuccess { r ->
                rows.value = r.board.orEmpty()
                total.intValue = r.totalOnBoard ?: rows.value.size
                thin.value = r.thin == true
            }
            repo.rankMe().onSuccess { meInfo.value = it }
        } else {
            repo.rankWealth().onSuccess { r ->
                wealthRows.value = r.board.orEmpty()
                total.intValue = r.totalOnBoard ?: wealthRows.value.size
                thin.value = r.thin == true
            }
            repo.rankWealthMe().onSuccess { wealthMe.value = it }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("排行榜", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = { TextButton(onClick = onBack) { Text("返回", color = textSecondary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = ink),
            )
        },
        containerColor = ink,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            content = RankScreenLazyListContent(board, meInfo, period, thin, rows, onOpenUser, total, wealthMe, wealthRows),
        )
    }
}

@Composable
private fun Segment(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(surfaceDark).padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        options.forEach { (k, label) ->
            val on = k == selected
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(50))
                    .background(if (on) gold.copy(alpha = 0.16f) else surfaceDark)
                    .clickable { onSelect(k) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) { Text(label, color = if (on) gold else textSecondary, fontSize = 13.sp, fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal) }
        }
    }
}

/** 榜单切换：魅力 / 财富。 */
@Composable
internal fun `RankScreen$lambda$20$lambda$1`(board: MutableState<String>) {
    Segment(listOf("charm" to "魅力榜", "wealth" to "财富榜"), board.value) { board.value = it }
    Spacer(Modifier.height(12.dp))
}

/** 我的魅力：当前周期的名次、魅力值与离上一名的差距。 */
@Composable
internal fun `RankScreen$lambda$20$lambda$2`(meInfo: MutableState<RankMeResponse?>, period: MutableState<String>) {
    val me = meInfo.value ?: return
    val p: RankPeriod? = when (period.value) {
        "day" -> me.day
        "all" -> me.all
        else -> me.week
    }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surfaceDark).padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("我的魅力", color = mist, fontSize = 12.sp, modifier = Modifier.weight(1f))
            me.level?.name?.let { Text(it, color = gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
        }
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text("${p?.charm ?: me.charm ?: 0}", color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(10.dp))
            Text(
                if (p?.offBoard == true || p?.rank == null) "未上榜" else "第 ${p.rank} 名",
                color = textSecondary, fontSize = 13.sp,
            )
            p?.rankDelta?.takeIf { it != 0 }?.let { d ->
                Spacer(Modifier.width(6.dp))
                Text(if (d > 0) "↑$d" else "↓${-d}", color = if (d > 0) ok else danger, fontSize = 12.sp)
            }
        }
        if (p?.gapToPrev != null && p.gapToPrev > 0) {
            Text("再得 ${p.gapToPrev} 点追上 ${p.prevAnon ?: "上一名"}", color = iceBlue, fontSize = 11.sp)
        }
        me.level?.next?.let { n ->
            if (n.name != null) Text("距「${n.name}」还差 ${n.gap ?: n.need ?: 0}", color = mist, fontSize = 11.sp)
        }
        me.detail?.let { d ->
            Spacer(Modifier.height(4.dp))
            Text(
                "礼物 ${d.gift?.toInt() ?: 0} · 点赞 ${d.like ?: 0} · 评论 ${d.comment ?: 0} · 星标 ${d.star ?: 0} · 来访 ${d.visit ?: 0}",
                color = mist, fontSize = 10.sp,
            )
        }
    }
    Spacer(Modifier.height(12.dp))
}

/** 周期切换：日 / 周 / 总。 */
@Composable
internal fun `RankScreen$lambda$20$lambda$3`(period: MutableState<String>) {
    Segment(listOf("day" to "今日", "week" to "本周", "all" to "总榜"), period.value) { period.value = it }
    Spacer(Modifier.height(10.dp))
}

/** 上榜人数少时的提示。 */
@Composable
internal fun `RankScreen$lambda$20$lambda$4`(period: MutableState<String>) {
    val name = when (period.value) { "day" -> "今天"; "all" -> "总榜"; else -> "本周" }
    Text("${name}上榜的人还不多，名次先看个热闹", color = mist, fontSize = 11.sp, modifier = Modifier.padding(bottom = 8.dp))
}

@Composable
internal fun `RankScreen$lambda$20$lambda$5`() {
    Text("还没有人上榜，去点赞、评论、送礼，第一名就是你的", color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(vertical = 32.dp))
}

internal fun `RankScreen$lambda$20$lambda$9$lambda$8`(onOpenUser: (String) -> Unit, r: RankRow): () -> Unit = {
    (r.anon ?: r.nick)?.takeIf { it.isNotBlank() }?.let(onOpenUser)
}

@Composable
internal fun `RankScreen$lambda$20$lambda$12`() {
    Text("财富榜上的人还不多，名次先看个热闹", color = mist, fontSize = 11.sp, modifier = Modifier.padding(bottom = 8.dp))
}

@Composable
internal fun `RankScreen$lambda$20$lambda$13`() {
    Text("还没有人上财富榜", color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(vertical = 32.dp))
}

internal fun `RankScreen$lambda$20$lambda$17$lambda$16`(onOpenUser: (String) -> Unit, w: WealthRow): () -> Unit = {
    (w.anon ?: w.nick)?.takeIf { it.isNotBlank() }?.let(onOpenUser)
}

@Composable
internal fun `RankScreen$lambda$20$lambda$18`(total: MutableIntState) {
    Spacer(Modifier.height(6.dp))
    Text(
        "共 ${total.intValue} 人上榜 · 财富值 = 送出去的礼物",
        modifier = Modifier.padding(vertical = 8.dp),
        color = mist,
        fontSize = 11.sp,
    )
}

@Composable
private fun RankLine(
    rank: Int?,
    name: String,
    avatar: String?,
    value: String,
    delta: Int?,
    member: Boolean,
    onClick: () -> Unit,
    badge: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDark)
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            rank?.toString() ?: "-",
            color = if ((rank ?: 99) <= 3) gold else textSecondary,
            fontSize = 16.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.width(32.dp),
        )
        Box(Modifier.size(36.dp).clip(CircleShape).background(surfaceDarker), contentAlignment = Alignment.Center) {
            val url = fullUrl(avatar)
            if (url != null) AsyncImage(url, null, Modifier.size(36.dp), contentScale = ContentScale.Crop)
            else Text(name.take(1), color = gold, fontSize = 14.sp)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, color = textPrimary, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                if (member) { Spacer(Modifier.width(4.dp)); Text("VIP", color = gold, fontSize = 10.sp) }
                Spacer(Modifier.width(4.dp))
                badge()
            }
        }
        delta?.takeIf { it != 0 }?.let { d ->
            Text(if (d > 0) "↑$d" else "↓${-d}", color = if (d > 0) ok else danger, fontSize = 11.sp)
            Spacer(Modifier.width(8.dp))
        }
        Text(value, color = gold, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** 魅力榜一行。 */
@Composable
internal fun RankRowView(row: RankRow, onClick: () -> Unit) {
    RankLine(
        row.rank, row.anon ?: row.nick ?: "匿名", row.avatar, "${row.charm ?: 0}",
        row.rankDelta, row.member == true, onClick,
    ) { LevelBadgeChip(row.nobleLevel) }
}

/** 财富榜一行。 */
@Composable
internal fun WealthRowView(row: WealthRow, onClick: () -> Unit) {
    RankLine(
        row.rank, row.anon ?: row.nick ?: "匿名", row.avatar, "${row.wealth ?: 0}",
        row.rankDelta, row.member == true, onClick,
    ) { LevelBadgeChip(row.nobleLevel) }
}

/** 我的财富：财富值、名次与送出 / 充值。 */
@Composable
internal fun WealthMeCard(me: RankWealthMeResponse?) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surfaceDark).padding(14.dp)) {
        Text("我的财富", color = mist, fontSize = 12.sp)
        if (me == null) {
            Text("读取中…", color = textSecondary, fontSize = 13.sp)
            return@Column
        }
        Row(verticalAlignment = Alignment.Bottom) {
            Text("${me.wealth ?: 0}", color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(10.dp))
            Text(
                if (me.offBoard == true || me.rank == null) "未上榜" else "第 ${me.rank} 名 / ${me.totalOnBoard ?: 0}",
                color = textSecondary, fontSize = 13.sp,
            )
        }
        if (me.gapToPrev != null && me.gapToPrev > 0) {
            Text("再送 ${me.gapToPrev} 追上 ${me.prevAnon ?: "上一名"}", color = iceBlue, fontSize = 11.sp)
        }
        Text("已送出 ${me.sent ?: 0} · 充值 ${me.topup ?: 0} · 余额 ${me.balance ?: 0}", color = mist, fontSize = 11.sp)
    }
}
