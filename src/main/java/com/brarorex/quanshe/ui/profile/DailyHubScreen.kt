/*
 * Builds a daily hub screen with three panes (sign-in, quests and a daily task), chosen by a
 * pill-shaped tab row whose index DailyHubScreen holds. Each pane keeps its own loading and
 * response state in remember. Each pane calls the AppRepository it gets through appFrom on the
 * current Context and launches those calls in the one coroutine scope the hub remembers. Only the
 * selected pane is composed, so switching tabs discards that pane's state, and its LaunchedEffect
 * fetches again when the tab is reselected. Repository calls are checked with isSuccess and
 * getOrThrow. When a call fails, the pane keeps its previous data and falls back to default
 * numbers and labels.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DailyTaskResponse
import com.brarorex.quanshe.data.model.QuestItem
import com.brarorex.quanshe.data.model.SignResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 签到、任务、调教三合一页面，顶部 tab 切换
 */
@Composable
fun DailyHubScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = appFrom(ctx).repository
    // The scope belongs to DailyHubScreen, so work a pane launches in it keeps running after a tab
    // switch and is cancelled only when the whole hub leaves composition.
    val scope = rememberCoroutineScope()
    // The tab index must match both the label order in DailyTabs and the branches of the when
    // below; a value outside 0..2 composes no pane at all.
    var tab by remember { mutableIntStateOf(0) } // 0=签到 1=任务 2=调教

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("任务大厅", color = textPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Rounded.ArrowBack, "返回", tint = textSecondary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDark)
            )
        },
        containerColor = Color.Transparent
    ) { inner ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .background(Brush.verticalGradient(listOf(surfaceDark, surfaceDarker)))
        ) {
            Spacer(Modifier.height(8.dp))
            // tab 选择器
            DailyTabs(selected = tab, onSelect = { tab = it })
            // Only the selected pane is composed; switching away drops its remembered state, and
            // reselecting it starts again from the loading spinner.
            when (tab) {
                0 -> SignPane(repo, scope)
                1 -> QuestPane(repo, scope, ctx)
                2 -> TaskPane(repo, scope)
            }
        }
    }
}

// 将数值限制为有效的 tab 下标
internal fun i2tab(i: Int): Int = i.coerceIn(0, 2)

/**
 * Renders the labels as equal segments in a pill; the index passed to onSelect is the label's
 * position, so the list order decides which pane each segment opens.
 */
@Composable
private fun DailyTabs(selected: Int, onSelect: (Int) -> Unit) {
    val labels = listOf("签到", "任务", "调教")
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(surfaceDarker)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        labels.forEachIndexed { i, label ->
            val active = i == selected
            // weight(1f) gives every segment the same width, and a corner radius far larger than
            // the height rounds both ends fully.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (active) bone else Color.Transparent)
                    .clickable { onSelect(i) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = if (active) ink else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Shows the streak, balance, sign button and milestone rewards, all read from one SignResponse
 * that both the first fetch and the sign action replace.
 */
@Composable
private fun SignPane(repo: AppRepository, scope: CoroutineScope) {
    var resp by remember { mutableStateOf<SignResponse?>(null) }
    var loading by remember { mutableStateOf(true) }
    var signing by remember { mutableStateOf(false) }

    // reload returns the launched Job at once. loading is cleared whether or not the request
    // succeeded, so a failed first fetch shows the pane with a zero streak and the default reward
    // text.
    fun reload() = scope.launch {
        val r = repo.signGet()
        if (r.isSuccess) resp = r.getOrThrow()
        loading = false
    }

    // load on enter
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the pane enters composition, but the request
        // itself runs in the hub scope, not in this effect's scope.
        reload()
    }

    if (loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = iceBlue)
        }
        // Returning early while loading means nothing below composes until the first response or
        // failure arrives.
        return
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(12.dp))
        // 顶部：连续数
        Text("已连续签到", color = textSecondary, fontSize = 13.sp)
        Text(
            "${resp?.streak ?: 0} 天",
            color = iceBlue,
            fontSize = 44.sp,
            fontWeight = FontWeight.Bold
        )
        Text("星尘余额 ${resp?.coinSystem ?: 0}", color = bone, fontSize = 13.sp)
        Spacer(Modifier.height(22.dp))

        // 签到按钮
        Button(
            onClick = {
                if (signing) return@Button
                signing = true
                scope.launch {
                    // signing was set before launch, so taps during the request are ignored. On
                    // success signing stays true and keeps the button disabled; a failure resets
                    // it so the user can try again.
                    val r = repo.signPost()
                    if (r.isSuccess) {
                        // The post response replaces the whole state, so streak, balance,
                        // todaySigned and reward shown afterwards all come from it.
                        resp = r.getOrThrow()
                    } else {
                        signing = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !signing && (resp?.todaySigned != true),
            shape = RoundedCornerShape(14.dp)
        ) {
            // With no response or no daily field, the label falls back to a reward of 5.
            Text(
                if (resp?.todaySigned == true) "今日已签到 ✓"
                else "签到 +${resp?.daily ?: 5} 星尘",
                fontSize = 15.sp
            )
        }
        // The reward line appears only for a positive amount; a null reward counts as 0.
        if ((resp?.reward ?: 0) > 0) {
            Spacer(Modifier.height(8.dp))
            Text("本次获得 ${resp?.reward} 星尘", color = bone, fontSize = 12.sp)
        }

        Spacer(Modifier.height(26.dp))

        // 里程碑
        val ms = resp?.milestones
        if (ms != null && ms.isNotEmpty()) {
            Text("连续签到里程碑", color = textSecondary, fontSize = 13.sp, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(10.dp))
            // Keys are sorted as integers, so keys "30", "7" and "100" list as 7, 30, 100 instead
            // of in string order; a key that is not a number sorts as 0.
            ms.entries.sortedBy { it.key.toIntOrNull() ?: 0 }.forEach { (k, v) ->
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = surfaceDarker
                ) {
                    Row(
                        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("连续 $k 天", color = textPrimary, fontSize = 14.sp)
                        Spacer(Modifier.weight(1f))
                        Text("+$v 星尘", color = bone, fontSize = 13.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(30.dp))
    }
}

/**
 * Lists daily quests from dailyQuests, refreshes them every minute while the pane is shown, and
 * lets finished quests be claimed one button at a time.
 */
@Composable
internal fun QuestPane(repo: AppRepository, scope: CoroutineScope, ctx: Context) {
    var items by remember { mutableStateOf<List<QuestItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var claimingId by remember { mutableStateOf<String?>(null) }

    suspend fun load() {
        val r = repo.dailyQuests()
        // On failure the previous list is kept, and a null items field becomes an empty list.
        if (r.isSuccess) items = r.getOrThrow().items ?: emptyList()
        loading = false
    }
    // 页面进入 + 每分钟轮询
    LaunchedEffect(Unit) {
        // The loop has no exit of its own and stops only when the effect is cancelled as the pane
        // leaves composition. The first load runs immediately, then one every 60,000 ms.
        while (true) {
            load()
            delay(60_000)
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        val total = items.size
        // This counts quests with finished == true, not the claimed flag, so three quests with two
        // finished give a header of 2 / 3.
        val claimed = items.count { it.finished == true }
        Text(
            "每天零点重置 · 已完成 $claimed / $total",
            color = textSecondary, fontSize = 12.sp,
        )
        Spacer(Modifier.height(12.dp))
        // The header above is drawn even while loading, so it reads 0 / 0 until the first list
        // arrives.
        if (loading) {
            Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = iceBlue)
            }
        } else {
            items.forEach { q ->
                QuestCard(
                    quest = q,
                    onClaim = {
                        val id = q.id ?: return@QuestCard
                        scope.launch {
                            // Only one id is tracked at a time; the card whose id equals it gets
                            // busy = true, which disables its claim button.
                            claimingId = id
                            val r = repo.dailyQuestClaim(id)
                            // The id is cleared before the result is checked, so the button is
                            // enabled again after both success and failure.
                            claimingId = null
                            if (r.isSuccess) {
                                val d = r.getOrThrow()
                                android.widget.Toast.makeText(
                                    ctx,
                                    "领取成功 +${d.reward ?: 0} 星尘",
                                    android.widget.Toast.LENGTH_SHORT,
                                ).show()
                                // Reloading after a successful claim is what turns the card to its
                                // claimed state; the local list is never edited directly.
                                load()
                            } else {
                                android.widget.Toast.makeText(
                                    ctx,
                                    "领取失败",
                                    android.widget.Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                    },
                    busy = claimingId == q.id,
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "· 在线时长按打开本页累计\n· 发说说 / 回帖去广场就能完成\n· 签到切到上面「签到」Tab 打卡",
                color = mist, fontSize = 11.sp, lineHeight = 18.sp,
            )
        }
    }
}

/**
 * Draws one quest with a progress bar. On the right it shows the claimed mark first, else a claim
 * button if the quest is finished, else the done/goal count.
 */
@Composable
internal fun QuestCard(quest: QuestItem, busy: Boolean, onClaim: () -> Unit) {
    // goal is at least 1, so the percentage below never divides by zero; a null or zero goal
    // becomes 1.
    val goal = (quest.goal ?: 1).coerceAtLeast(1)
    // done is clamped into 0..goal, so a count past the goal shows as a full bar.
    val done = (quest.done ?: 0).coerceIn(0, goal)
    // The integer percentage has a floor of 4 so an empty bar still shows a sliver: goal 3 with
    // done 1 gives 100 / 3 = 33, while done 0 gives 0, raised to 4.
    val progress = (done * 100 / goal).coerceIn(4, 100)
    val finished = quest.finished == true
    val claimed = quest.claimed == true
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceDarker)
            .border(1.dp, surfaceDark, RoundedCornerShape(14.dp))
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${quest.icon ?: ""} ${quest.name ?: ""}", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            if (claimed) {
                Text("已领 ✓", color = mist, fontSize = 12.sp)
            } else if (finished) {
                Button(
                    onClick = onClaim,
                    modifier = Modifier.heightIn(min = 30.dp),
                    enabled = !busy,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = bone, contentColor = ink,
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp),
                ) { Text("领 +${quest.reward ?: 0}", fontSize = 12.sp) }
            } else {
                Text("$done / $goal", color = textSecondary, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(9.dp))
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(surfaceDark),
            contentAlignment = Alignment.TopStart,
        ) {
            // progress / 100f turns the percentage into a fraction of the track width, and the
            // fill switches to bone once the quest is finished.
            Box(
                Modifier.fillMaxWidth(progress / 100f).height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(if (finished) bone else iceBlue)
            )
        }
    }
}

/**
 * Shows today's single task from dailyTaskGet, with its date, description, reward and a status
 * chip.
 */
@Composable
private fun TaskPane(repo: AppRepository, scope: CoroutineScope) {
    var resp by remember { mutableStateOf<DailyTaskResponse?>(null) }
    var loading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // The fetch is launched in the hub scope from inside the effect, so leaving the pane
        // before it finishes does not cancel it.
        scope.launch {
            val r = repo.dailyTaskGet()
            if (r.isSuccess) resp = r.getOrThrow()
            loading = false
        }
    }

    if (loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = iceBlue)
        }
        // Nothing below composes until the fetch has finished, whether it succeeded or failed.
        return
    }

    val task = resp?.task
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(12.dp))
        // A missing task, which includes a failed fetch, shows the empty message. Because Column
        // is inline, the return leaves TaskPane itself and skips the card and the bottom spacer.
        if (task == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("今日没有新的调教任务", color = textSecondary)
            }
            return
        }
        Card(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceDarker)
        ) {
            Column(Modifier.padding(22.dp), horizontalAlignment = Alignment.Start) {
                // The date falls back to an empty string when the response has none.
                Text(resp?.date ?: "", color = textSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                Text(task.name ?: "调教任务", color = iceBlue, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                Text(task.desc ?: "", color = textPrimary, fontSize = 16.sp, lineHeight = 26.sp)
                // 奖励说明
                task.reward?.let { r ->
                    Spacer(Modifier.height(18.dp))
                    Surface(
                        Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = surfaceDark
                    ) {
                        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("奖励：${r.coinSystem ?: 0} 星尘", color = bone, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.weight(1f))
                            // The badge is shown only when it is not blank, and the !! reads the
                            // same property the check just passed.
                            if (!r.badge.isNullOrBlank()) Text(r.badge!!, color = textSecondary, fontSize = 12.sp)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // A missing status counts as "none". "claimed" and "approved" show the done label
                // and any other value shows the to-do label, but only "none" gets the highlighted
                // colors, so a status like "pending" shows the to-do label in muted colors.
                val myStatus = resp?.myStatus ?: "none"
                // 展示完成状态
                AssistChip(
                    onClick = {},
                    label = {
                        Text(
                            when (myStatus) {
                                "claimed", "approved" -> "已完成"
                                else -> "去完成"
                            }
                        )
                    },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = if (myStatus == "none") iceBlue else surfaceDark,
                        labelColor = if (myStatus == "none") ink else textSecondary
                    )
                )
            }
        }
        Spacer(Modifier.height(30.dp))
    }
}
