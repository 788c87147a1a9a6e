/*
 * Renders the sections of the bounty detail list as LazyItemScope items, each reading a Bounty and
 * drawing its own part: header, body, status and deadline, money row, terms, attachments, delivery
 * summary, and the reject, arbitration and settle notes. Null fields fall back to placeholders
 * such as 0, "?" or a default label, except where a block checks for a value first and skips the
 * row. The two blocks that need screen state, the locked attachment and the action area, take
 * plain values and setters and wrap them in SetterState for pieces that expect MutableState.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.model.BountyDelivery
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.gleipnir.GleipnirSectionTitle
import com.brarorex.quanshe.ui.gleipnir.ChainGreen as chainGreen
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope

/**
 * A MutableState view over a value the screen holds in a plain `var` and its setter, so the
 * pieces that take MutableState can be called from BountyDetailScreen.
 */
internal class SetterState<T>(private val current: T, private val set: (T) -> Unit) : MutableState<T> {
    /**
     * Reads always return the value captured at construction; a write only calls the setter, so
     * the new value is seen only through a SetterState built afterwards.
     */
    override var value: T
        get() = current
        set(v) = set(v)
    /**
     * component1 and component2 let callers destructure it as (value, setter), as with any
     * MutableState.
     */
    override fun component1(): T = current
    override fun component2(): (T) -> Unit = set
}

// 卷宗头：分类、状态、标题、发布者与时间
@Composable
internal fun LazyItemScope.BountyHeader(b: Bounty) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The category and its spacer appear only for a non-blank category; otherwise the
            // status chip starts the row.
            if (!b.category.isNullOrBlank()) {
                Text(b.category, color = gold.copy(alpha = 0.8f), fontSize = 10.sp, letterSpacing = 1.sp)
                Spacer(Modifier.width(8.dp))
            }
            BountyStatusChip(b.status)
        }
        Spacer(Modifier.height(8.dp))
        Text(
            b.title ?: "（无题）",
            color = textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Serif,
            letterSpacing = 1.sp,
        )
        Spacer(Modifier.height(6.dp))
        // A missing author shows as "?", and the time goes through fmtTs.
        Text(
            "${b.author ?: "?"} · ${fmtTs(b.createdAt)}",
            color = textSecondary.copy(alpha = 0.8f),
            fontSize = 11.sp,
        )
    }
}

// 正文
@Composable
internal fun LazyItemScope.BountyBody(b: Bounty) {
    with(BountyDetailBody(b)) { Content() }
}

// 状态与剩余时限
@Composable
internal fun LazyItemScope.BountyStatusRow(b: Bounty) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("契约状态", color = textSecondary, fontSize = 11.sp)
            Spacer(Modifier.width(8.dp))
            Text(b.statusEnum.label, color = bountyTint(b.statusEnum), fontSize = 12.sp, fontWeight = FontWeight.Medium)
            // When a taker is set, a weighted spacer pushes the name to the right edge; with no
            // taker neither is drawn.
            if (!b.taker.isNullOrBlank()) {
                Spacer(Modifier.weight(1f))
                Text("揭榜人 ${b.taker}", color = silverGrey, fontSize = 11.sp)
            }
        }
        with(BountyDeadlineLine(b)) { Content() }
    }
}

// 托管金额：悬赏 / 抽成 / 到手 / 浏览
@Composable
internal fun LazyItemScope.BountyInfoRow(b: Bounty) {
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(surfaceDark, RoundedCornerShape(12.dp))
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        BountyInfoCell("悬赏", "${b.amount ?: 0}", gold)
        // When the member waiver applies, the fee cell reads 免 whatever fee holds; the other cells
        // print a null number as 0.
        BountyInfoCell("平台抽成", if (b.feeSaved == true) "免" else "${b.fee ?: 0}", silverGrey)
        BountyInfoCell("揭榜到手", "${b.payout ?: 0}", chainGreen)
        BountyInfoCell("浏览", "${b.views ?: 0}", textSecondary)
    }
}

@Composable
private fun BountyInfoCell(label: String, value: String, tint: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = tint, fontSize = 17.sp, fontFamily = FontFamily.Serif)
        Spacer(Modifier.height(2.dp))
        Text(label, color = textSecondary, fontSize = 10.sp)
    }
}

// 金色分隔线
@Composable
internal fun LazyItemScope.BountyDivider() {
    Box(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(Brush.horizontalGradient(listOf(Color.Transparent, gold.copy(alpha = 0.4f), Color.Transparent)))
    )
}

// 契约条款：交付要求、期限、抽成说明
@Composable
internal fun LazyItemScope.BountyTerms(b: Bounty) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        BountyDetailScreenSingletons.lambda_1(this@BountyTerms)
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each term line is drawn only when its value is present, and timestamps of 0 or less
            // count as unset.
            val kinds = b.deliverKinds.orEmpty()
            if (kinds.isNotEmpty()) BountyTermLine("交付形式", kinds.joinToString(" / ") { kindLabel(it) })
            if (b.takenAt != null && b.takenAt > 0) BountyTermLine("揭榜时间", fmtTs(b.takenAt))
            if (b.deliverDeadline != null && b.deliverDeadline > 0) BountyTermLine("递交期限", fmtTs(b.deliverDeadline))
            if (b.acceptDeadline != null && b.acceptDeadline > 0) BountyTermLine("验收期限", fmtTs(b.acceptDeadline))
            // The rate is a fraction shown as a truncated percent: 0.125 becomes 12.5, then 12%.
            b.feeRate?.let { BountyTermLine("抽成比例", "${(it * 100).toInt()}%") }
            // Drawn only when feeSaved is true; a null saved amount prints as 0.
            if (b.feeSaved == true) BountyTermLine("会员免抽成", "节省 ${b.feeSavedCoins ?: 0} 契币")
        }
    }
}

/**
 * Maps the four known delivery kinds to labels and shows any other kind string unchanged.
 */
private fun kindLabel(k: String): String = when (k) {
    "image" -> "图片"
    "video" -> "视频"
    "voice" -> "语音"
    "text" -> "文字"
    else -> k
}

@Composable
private fun BountyTermLine(label: String, value: String) {
    Row {
        // The fixed 84dp label column makes every value start at the same x.
        Text(label, color = textSecondary, fontSize = 12.sp, modifier = Modifier.width(84.dp))
        Text(value, color = textPrimary, fontSize = 12.sp)
    }
}

// 付费附件：锁定框
@Composable
internal fun LazyItemScope.BountyMediaLocked(
    b: Bounty,
    busy: Boolean,
    repo: AppRepository,
    id: String,
    scope: CoroutineScope,
    ctx: Context,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setBounty: (Bounty?) -> Unit,
) {
    // busy is wrapped with a setter that drops writes, so the price item can only read it. Writes
    // to loading, error and bounty go to the screen's setters, while reads stay at false, null and
    // b.
    val item = BountyDetailPriceItem(
        b, SetterState(busy) {}, repo, id, scope, ctx,
        SetterState(false, setLoading), SetterState(null, setError), SetterState(b, setBounty),
    )
    with(item) { Content() }
}

// 附件：公开
@Composable
internal fun LazyItemScope.BountyMediaOpen(b: Bounty) {
    with(BountyDetailMediaItem(b)) { Content() }
}

// 交接台：揭榜人与递交情况
@Composable
internal fun LazyItemScope.BountyDeliverHeader(b: Bounty) {
    Column {
        GleipnirSectionTitle("交接台", "Deliveries")
        // Order matters: with no taker the text says no one has taken the bounty, even if
        // deliveries exist. With a taker, a null or empty list means nothing has been delivered
        // yet.
        val text = when {
            b.taker.isNullOrBlank() -> "尚无人揭榜"
            b.deliveries.isNullOrEmpty() -> "${b.taker} 已揭榜，尚未递交信物"
            else -> "${b.taker} 已递交 ${b.deliveries.size} 次信物"
        }
        Text(text, color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp))
    }
}

// 信物列表标题
@Composable
internal fun LazyItemScope.DeliveriesTitle(deliveries: List<BountyDelivery>) {
    Text(
        "信物 · ${deliveries.size} 份",
        color = gold.copy(alpha = 0.85f),
        fontSize = 12.sp,
        letterSpacing = 1.sp,
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}

// 驳回原因
@Composable
internal fun LazyItemScope.RejectNoteBlock(b: Bounty) {
    BountyNoteBox(sealRed) {
        // A null reject count is shown as the first rejection.
        Text("驳回原因（第 ${b.rejects ?: 1} 次）", color = sealRed, fontSize = 11.sp, letterSpacing = 1.sp)
        Spacer(Modifier.height(4.dp))
        Text(b.rejectNote ?: "", color = textPrimary, fontSize = 13.sp, lineHeight = 19.sp)
    }
}

// 仲裁信息
@Composable
internal fun LazyItemScope.ArbitrationBlock(b: Bounty) {
    // With no arbitration record the block returns before drawing anything, leaving the item
    // empty.
    val a = b.arbitration ?: return
    BountyNoteBox(sealRed) {
        Text("人工仲裁", color = sealRed, fontSize = 11.sp, letterSpacing = 1.sp)
        Spacer(Modifier.height(4.dp))
        Text(a.reason ?: "", color = textPrimary, fontSize = 13.sp, lineHeight = 19.sp)
        Spacer(Modifier.height(4.dp))
        Text("${a.by ?: "?"} · ${fmtTs(a.ts)}", color = textSecondary, fontSize = 10.sp)
    }
}

// 结算信息
@Composable
internal fun LazyItemScope.SettleBlock(b: Bounty) {
    val s = b.settle ?: return
    // Known settle modes get a label. Any other mode shows its raw string, and a null mode shows
    // the generic 结算.
    val mode = when (s.mode) {
        "accept" -> "验收结算"
        "auto" -> "超时自动结算"
        "refund" -> "托管退还"
        "arbitrate" -> "仲裁裁决"
        "dispute" -> "争议追回"
        else -> s.mode ?: "结算"
    }
    BountyNoteBox(chainGreen) {
        Text(mode, color = chainGreen, fontSize = 11.sp, letterSpacing = 1.sp)
        Spacer(Modifier.height(4.dp))
        Text("${s.amount ?: 0} 契币 · 抽成 ${s.fee ?: 0}", color = textPrimary, fontSize = 13.sp)
        // The note line and its spacer are skipped when the note is null or blank.
        if (!s.note.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(s.note, color = textSecondary, fontSize = 12.sp)
        }
        Spacer(Modifier.height(4.dp))
        // A settle with no actor is attributed to the system.
        Text("${s.by ?: "系统"} · ${fmtTs(s.ts)}", color = textSecondary, fontSize = 10.sp)
    }
}

@Composable
private fun BountyNoteBox(tint: Color, content: @Composable () -> Unit) {
    // Each note box uses its tint at 6% for the fill and at 40% for the thin border, both on the
    // same 12dp rounded shape.
    Column(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(tint.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
            .border(0.5.dp, tint.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) { content() }
}

// 动作区
@Composable
internal fun LazyItemScope.BountyActions(
    b: Bounty,
    busy: Boolean,
    onOpenDeliver: (String) -> Unit,
    setConfirm: (ConfirmKind?) -> Unit,
    note: String,
    setNote: (String) -> Unit,
    setShowRate: (Boolean) -> Unit,
) {
    // The confirm and rate views always read null and false; opening a dialog only calls the
    // setter. As in the locked attachment, busy ignores writes.
    BountyActionsItem(
        b, SetterState(busy) {}, onOpenDeliver, SetterState<ConfirmKind?>(null, setConfirm),
        SetterState(note, setNote), SetterState(false, setShowRate),
    )
}
