/*
 * Shows one bounty by id: it loads the record through the repository into local Compose state,
 * then picks a loading, error or content view from that state. The content is a lazy list whose
 * sections depend on which optional fields the bounty carries. Every confirmed action and every
 * rating goes through act, which sets busy, runs the suspend call, shows a toast and reloads the
 * bounty on success, so the screen always re-reads from the repository after a change. busy is
 * shared with child composables to disable their buttons, and cancelNote is sent with every
 * confirmed action. A styled action button and a delivery card complete the screen.
 */
package com.brarorex.quanshe.ui.bounty

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.model.BountyDelivery
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.gleipnir.GleipnirTopBar
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Divider
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.Ink
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * The opt-in is needed for FlowRow, which the rating dialog uses for its tags.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BountyDetailScreen(
    id: String,
    onBack: () -> Unit,
    onOpenDeliver: (String) -> Unit,
) {
    val ctx = LocalContext.current
    val repo: AppRepository = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Null means either not loaded yet or not found; the when below combines it with loading and
    // error to choose a view.
    var bounty by remember { mutableStateOf<Bounty?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // A non-null value opens the confirm dialog, and its enum name becomes the action string sent
    // to the repository.
    var confirm by remember { mutableStateOf<ConfirmKind?>(null) }
    // Edited from BountyActions and attached to whichever action is confirmed, not only CANCEL.
    var cancelNote by remember { mutableStateOf("") }
    var showRating by remember { mutableStateOf(false) }
    // Defaults to 5 stars; tapping star i sets it to exactly i, so it stays within 1..5.
    var ratingScore by remember { mutableStateOf(5) }
    // Kept at three entries or fewer by the toggle in the tag row.
    var ratingTags by remember { mutableStateOf(listOf<String>()) }

    // 拉取卷宗详情
    fun load() {
        // bounty is not cleared here, so a reload with data already present keeps the list on
        // screen instead of the spinner.
        loading = true
        error = null
        scope.launch {
            repo.bountyDetail(id)
                .onSuccess { res ->
                    bounty = res.bounty
                    loading = false
                    // A successful call with no bounty is still an error: the server's detail text
                    // is used, falling back to a fixed message.
                    error = if (res.bounty == null) res.detail ?: "卷宗不存在" else null
                }
                .onFailure { e ->
                    error = errMsg(e)
                    loading = false
                }
        }
    }

    // 执行动作：忙碌时忽略；成功后提示并刷新，失败提示错误
    fun act(label: String, block: suspend () -> Result<*>) {
        // Drops a second tap while a call is still running, so one action cannot be sent twice in
        // parallel.
        if (busy) return
        busy = true
        scope.launch {
            block()
                .onSuccess {
                    // busy is cleared before the reload, so buttons become usable again while
                    // fresh data loads.
                    busy = false
                    Toast.makeText(ctx, label, Toast.LENGTH_SHORT).show()
                    load()
                }
                .onFailure { e ->
                    busy = false
                    // On failure there is no reload, so the displayed bounty stays as it was.
                    Toast.makeText(ctx, errMsg(e), Toast.LENGTH_SHORT).show()
                }
        }
    }

    // Keyed on id: the first composition loads, and a new id triggers a fresh load.
    LaunchedEffect(id) { load() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Ink),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            GleipnirTopBar("契约卷宗", "Contract Scroll", onBack)
            val b = bounty
            when {
                // Only shown when there is no data yet; a reload over existing data falls through
                // to the content branch.
                loading && b == null -> BountyLoadingOrError(true, null, {})
                error != null && b == null -> BountyLoadingOrError(
                    false, error,
                    { load() },
                )
                // Reached when loading has finished without an error but bounty is still null.
                b == null -> BountyLoadingOrError(
                    false, "卷宗不存在或已被封存",
                    { load() },
                )
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 40.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        item { BountyHeader(b) }
                        item { BountyBody(b) }
                        item { BountyStatusRow(b) }
                        item { BountyInfoRow(b) }
                        item { BountyDivider() }
                        item { BountyTerms(b) }

                        // 附件：付费锁定时需解锁后显示
                        val media = b.media
                        if (!media.isNullOrEmpty()) {
                            val lockedCost = b.mediaPrice
                            // The locked view needs all three conditions; for example, mediaLocked
                            // true with mediaPrice 0 or null still shows the media openly.
                            if (b.mediaLocked == true && lockedCost != null && lockedCost > 0) {
                                // The lambdas let the unlock block write this screen's loading,
                                // error and bounty state directly.
                                item { BountyMediaLocked(b, busy, repo, id, scope, ctx, { loading = it }, { error = it }, { bounty = it }) }
                            } else {
                                item { BountyMediaOpen(b) }
                            }
                        }

                        // 交付物时间线
                        item { BountyDeliverHeader(b) }
                        // A null delivery list is treated as empty, which hides the title and the
                        // cards.
                        val deliveries = b.deliveries ?: emptyList()
                        if (deliveries.isNotEmpty()) {
                            item { DeliveriesTitle(deliveries) }
                            items(deliveries.size) { i -> DeliveryCard(deliveries[i]) }
                        }
                        if (!b.rejectNote.isNullOrBlank()) item { RejectNoteBlock(b) }
                        if (b.arbitration != null) item { ArbitrationBlock(b) }
                        if (b.settle != null) item { SettleBlock(b) }

                        // 动作区
                        item {
                            // Receives setters for confirm, cancelNote and showRating, so the
                            // dialogs below are opened from inside the action area.
                            BountyActions(b, busy, onOpenDeliver, { confirm = it }, cancelNote, { cancelNote = it }, { showRating = it })
                        }
                    }
                }
            }
        }
    }

    // 二次确认弹层
    confirm?.let { kind ->
        val (title, msg, ok) = when (kind) {
            // Each Triple holds the dialog title, the warning text and the confirm button label.
            ConfirmKind.TAKE -> Triple("揭榜立誓", "揭榜后须在时限内递交信物，失信将记失约 1 次并限制揭榜。", "立 誓")
            ConfirmKind.ABANDON -> Triple("放弃揭榜", "放弃后契约回到挂榜大厅，你将记失约 1 次。", "放 弃")
            ConfirmKind.CANCEL -> Triple("下架契约", "下架后托管契币全额退还，他人将无法再揭榜。", "下 架")
            ConfirmKind.TERMINATE -> Triple("解约", "解约后托管退还（平台将依规处理），揭榜人可申请仲裁。", "解 约")
            ConfirmKind.ACCEPT -> Triple("验收通过", "验收后契币立即划转揭榜人，不可撤销。", "验 收")
            ConfirmKind.REJECT -> Triple("驳回信物", "驳回后揭榜人可再次递交，原因将公示给对方。", "驳 回")
            ConfirmKind.ARBITRATE -> Triple("申请人工仲裁", "仲裁期间资金冻结，平台主人将介入裁决。", "申 请")
            ConfirmKind.DISPUTE -> Triple("发起争议", "争议一旦发起，已结算的契币将被追回并暂挂，等待平台主人裁决。", "发 起")
        }
        // Confirming closes the dialog at once without waiting for the result; busy disables the
        // button while a call is running.
        AlertDialog(
            onDismissRequest = { confirm = null },
            confirmButton = {
                TextButton(onClick = {
                    act("") {
                        // Sends the enum name, for example "TAKE", together with the current
                        // cancelNote.
                        repo.bountyAction(id, kind.name, cancelNote)
                    }
                    confirm = null
                }, enabled = !busy) { Text(ok) }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text("取 消") } },
            title = { Text(title, color = Gold, fontFamily = FontFamily.Serif, letterSpacing = 2.sp) },
            text = { Text(msg, color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp) },
            containerColor = SurfaceDark,
        )
    }

    // 验收评价
    if (showRating) {
        // A fixed choice of six tags, covering both praise and complaints.
        val tagsAll = listOf("准时", "沟通好", "货真价实", "跑路", "虚假交付", "态度差")
        AlertDialog(
            onDismissRequest = { showRating = false },
            confirmButton = {
                TextButton(onClick = {
                    act("") {
                        repo.rateBounty(id, ratingScore, ratingTags)
                    }
                    showRating = false
                }, enabled = !busy) { Text("提 交") }
            },
            dismissButton = { TextButton(onClick = { showRating = false }) { Text("取 消") } },
            title = { Text("评价", color = Gold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // 5 星
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        (1..5).forEach { i ->
                            val filled = i <= ratingScore
                            // Star i is filled when i <= ratingScore; with a score of 3 the row
                            // reads ★★★☆☆.
                            Text(
                                if (filled) "★" else "☆",
                                color = Gold,
                                fontSize = 30.sp,
                                modifier = Modifier.clickable { ratingScore = i },
                            )
                        }
                    }
                    Text("标签（可选，最多 3 个）", color = TextSecondary, fontSize = 12.sp)
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        tagsAll.forEach { t ->
                            val on = t in ratingTags
                            Text(
                                t,
                                color = if (on) Gold else TextSecondary,
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .border(1.dp, if (on) Gold else Divider, RoundedCornerShape(8.dp))
                                    .clickable {
                                        // A selected tag is removed. Otherwise it is appended and
                                        // take(3) keeps the first three, so with [准时, 沟通好, 跑路] a
                                        // fourth tap leaves the list unchanged.
                                        ratingTags = if (on) (ratingTags - t) else ((ratingTags + t).take(3))
                                    }
                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                            )
                        }
                    }
                }
            },
            containerColor = SurfaceDark,
        )
    }
}

/**
 * Full-width rounded button. primary picks a tinted fill, and enabled controls both the click
 * handling and the dimming of border and text.
 */
@Composable
internal fun BountyActionButton(
    label: String,
    primary: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    contentColor: androidx.compose.ui.graphics.Color = Gold,
) {
    // The outer copy replaces the alpha set by the inner branch, so the border is 0.55 alpha when
    // enabled and 0.2 when disabled, whether primary or not.
    val border = (if (primary) contentColor else contentColor.copy(alpha = 0.45f)).copy(alpha = if (enabled) 0.55f else 0.2f)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (primary) contentColor.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.04f), RoundedCornerShape(10.dp))
            .border(1.dp, border, RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = (if (primary) contentColor else contentColor.copy(alpha = 0.9f)).copy(alpha = if (enabled) 1f else 0.4f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.sp,
        )
    }
}

/**
 * 交付物卡片：昵称与时间、文本及附件缩略。
 */
@Composable
fun DeliveryCard(d: BountyDelivery, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(SurfaceDark, RoundedCornerShape(12.dp))
            .border(0.5.dp, SurfaceDarker, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A null nick is shown as "?".
            Text(d.nick ?: "?", color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            Text(fmtTs(d.ts), color = TextSecondary.copy(alpha = 0.7f), fontSize = 10.sp)
        }
        val text = d.text
        // Blank text is skipped together with its spacer, so no empty gap appears.
        if (!text.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(d.text, color = TextSecondary, fontSize = 12.sp, lineHeight = 18.sp)
        }
        val deliverMedia = d.media
        // The media row and its spacer appear only when the delivery has at least one attachment.
        if (!deliverMedia.isNullOrEmpty()) {
            Spacer(Modifier.height(8.dp))
            BountyMediaRow(d.media, 64)
        }
    }
}
