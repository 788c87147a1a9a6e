/*
 * Shared Compose building blocks for the bounty screens: time and countdown formatting, status
 * colouring, a status pill, an evidence media strip with a full-screen viewer, a bounty summary
 * card, an empty placeholder and a loading/error block. The card is built from the others: it
 * reads a Bounty, colours its status through bountyTint via BountyStatusChip, shows media through
 * BountyMediaRow and builds its footer from leftOf, fmtLeft and fmtTs. Timestamps and deadlines
 * are treated as epoch seconds throughout. The only local state is the media row's remembered
 * viewer, which opens a dialog when set and closes it when cleared.
 */
package com.brarorex.quanshe.ui.bounty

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.model.BountyMedia
import com.brarorex.quanshe.data.model.BountyStatus
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.gleipnir.Champagne as champagne
import com.brarorex.quanshe.ui.gleipnir.ChainGreen as chainGreen
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey
import com.brarorex.quanshe.ui.home.VideoPlayer
import com.brarorex.quanshe.ui.home.VoicePlayer
import com.brarorex.quanshe.ui.theme.DomBg as domBg
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomGlass as domGlass
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomLineFaint as domLineFaint
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.DomText as domText
import com.brarorex.quanshe.ui.util.fullUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One shared formatter, month-day plus 24-hour time in the China locale, reused by every fmtTs
 * call.
 */
private val TS_FMT = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

/**
 * Forwards to the data layer's errMsg so UI code can turn a Throwable into a display string
 * without importing the data package.
 */
fun errMsg(e: Throwable): String = com.brarorex.quanshe.data.errMsg(e)

/**
 * The timestamp is in seconds, so it is multiplied by 1000 for Date; null, zero or negative input
 * gives the dash placeholder instead of an epoch-era date.
 */
fun fmtTs(ts: Long?): String = if (ts != null && ts > 0L) TS_FMT.format(Date(ts * 1000)) else "—"

/**
 * Returns the seconds left until a deadline given in epoch seconds; a deadline already passed
 * gives a negative value, and null or non-positive gives 0, which fmtLeft shows as timed out.
 */
fun leftOf(deadline: Long?): Long = if (deadline != null && deadline > 0L) deadline - System.currentTimeMillis() / 1000 else 0L

/**
 * Shows only the two largest units, truncating the rest: 90061 s gives 1 day 1 hour (90061 % 86400
 * = 3661, 3661 / 3600 = 1), 3700 s gives 1 hour 1 minute, and anything from 1 to 59 s gives 0
 * minutes.
 */
fun fmtLeft(sec: Long): String = when {
    sec <= 0          -> "已超时"
    sec >= 86400      -> "${sec / 86400} 天 ${sec % 86400 / 3600} 小时"
    sec >= 3600       -> "${sec / 3600} 小时 ${sec % 3600 / 60} 分"
    else              -> "${sec / 60} 分钟"
}

/** 卷轴状态染色：金=挂榜 / 银=已接 / 香槟=待验 / 朱红=仲裁 / 链绿=成交 / 灰=终态 */
fun bountyTint(st: BountyStatus): Color = when (st) {
    BountyStatus.OPEN        -> domGold
    BountyStatus.TAKEN       -> silverGrey
    BountyStatus.DELIVERED   -> champagne
    BountyStatus.ARBITRATION -> sealRed
    BountyStatus.DONE        -> chainGreen
    // The two terminal states share the subdued colour; because this when has no else branch,
    // adding a BountyStatus value fails compilation until it is mapped here.
    BountyStatus.CANCELLED, BountyStatus.CLOSED -> domSub
}

@Composable
fun BountyStatusChip(status: String?, modifier: Modifier = Modifier) {
    // The raw status string, possibly null, is turned into the enum by BountyStatus.of, and both
    // the label and the colour come from that one value.
    val st = BountyStatus.of(status)
    val tint = bountyTint(st)
    // A 999 dp corner radius makes a fully rounded pill at any height; the fill is the tint at 12%
    // alpha and the text is the full tint.
    Box(
        modifier = modifier
            .background(tint.copy(alpha = 0.12f), RoundedCornerShape(999.dp))
            .padding(horizontal = 9.dp, vertical = 3.dp)
    ) {
        Text(st.label, color = tint, fontSize = 10.sp, letterSpacing = 1.sp)
    }
}

/**
 * 委托的证据媒体行：图片缩略图 / 视频深色格+播放角标 / 语音喇叭图标 / 锁格「🔒」，
 * 最多显示 4 格，其余以「+N」格提示；点开走全屏 [VideoPlayer]/[VoicePlayer]/图片查看。
 *
 * @param media 媒体列表；locked==true 或 URL 为空的格子渲染为锁格（不可点）。
 * @param size  格子边长 dp（卡片里用 56）。
 */
@Composable
fun BountyMediaRow(media: List<BountyMedia>?, size: Int = 64, modifier: Modifier = Modifier) {
    // Null and empty lists are treated alike and draw nothing at all, not even an empty row.
    val list = media ?: emptyList()
    if (list.isEmpty()) return
    // Holds the item tapped for full-screen viewing; remember keeps it across recompositions, and
    // setting it back to null closes the dialog below.
    var viewer by remember { mutableStateOf<BountyMedia?>(null) }
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // Only the first four items get cells; the rest are counted in the overflow cell.
        list.take(4).forEach { m ->
            if (m.locked == true || m.url.isNullOrBlank()) {
                Box(
                    modifier = Modifier
                        .size(size.dp).background(domCard, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) { Text("🔒", color = domGold.copy(alpha = 0.8f), fontSize = (size / 2.6f).sp) }
            } else {
                // The thumbnail, the click guard and the viewer all rely on fullUrl resolving the
                // stored path; a null result leaves the cell drawn but not tappable.
                val url = fullUrl(m.url)
                Box(
                    modifier = Modifier
                        .size(size.dp).background(domCard, RoundedCornerShape(8.dp))
                        .clickable(enabled = url != null) { viewer = m }
                ) {
                    // Any kind other than exactly "video" or "voice", including null, is shown as
                    // an image thumbnail.
                    when (m.kind) {
                        "video" -> {
                            Box(modifier = Modifier.fillMaxSize().background(Color(0xFF14161C)))
                            Box(
                                modifier = Modifier.align(Alignment.Center).size(22.dp)
                                    .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(999.dp)),
                                contentAlignment = Alignment.Center
                            ) { Text("▶", color = Color.White, fontSize = 10.sp) }
                        }
                        "voice" -> Text("🔊", fontSize = 18.sp, modifier = Modifier.align(Alignment.Center))
                        else    -> AsyncImage(
                            model = url,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
        // Locked items count toward the total too: with 7 items, four cells are drawn and then a
        // "+3" cell.
        if (list.size > 4) {
            Box(
                modifier = Modifier
                    .size(size.dp).background(domCard, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) { Text("+${list.size - 4}", color = domSub, fontSize = 11.sp) }
        }
    }

    // The dialog is emitted outside the Row; if the chosen item's URL no longer resolves, the
    // function returns early and no dialog is shown.
    viewer?.let { v ->
        val full = fullUrl(v.url) ?: return
        // 全屏查看：返回键经 onDismissRequest 关闭，点击画面也会关闭
        Dialog(
            onDismissRequest = { viewer = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Tapping anywhere on the black backdrop clears viewer, in addition to the back key
            // handled by onDismissRequest.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .clickable { viewer = null },
                contentAlignment = Alignment.Center
            ) {
                // Uses the same kind dispatch as the thumbnails, but images are scaled to fill the
                // width rather than cropped.
                when (v.kind) {
                    "voice" -> VoicePlayer(full, Modifier.fillMaxWidth().padding(24.dp))
                    "video" -> VideoPlayer(full, Modifier.fillMaxSize())
                    else    -> AsyncImage(
                        model = full,
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}

@Composable
fun BountyCard(b: Bounty, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth()
            .background(domGlass, RoundedCornerShape(16.dp))
            .border(1.dp, domLineFaint, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 行1：分类标签 + 标题 + 卷轴状态签
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The category tag is hidden when the category is blank or equals that one literal, so
            // those bounties show only the title.
            if (!b.category.isNullOrBlank() && b.category != "其他") {
                Box(
                    modifier = Modifier
                        .background(domGold.copy(alpha = 0.14f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 7.dp, vertical = 3.dp)
                ) { Text(b.category ?: "", color = domGold, fontSize = 11.sp) }
                Spacer(Modifier.width(8.dp))
            }
            // weight with fill = false lets a long title shrink and ellipsize without pushing the
            // status chip off the row, while a short title takes only its own width.
            Text(
                b.title ?: "（无名契约）",
                color = domText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(8.dp))
            BountyStatusChip(b.status)
        }
        Spacer(Modifier.height(4.dp))
        // 行2：悬赏金额（突出大字）+ 发布人 + 等级
        Row(verticalAlignment = Alignment.Bottom) {
            // A missing amount is shown as 0 rather than hiding the figure.
            Text(
                "${b.amount ?: 0}",
                color = domGold, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif
            )
            Spacer(Modifier.width(4.dp))
            Text("契币", color = domSub, fontSize = 10.sp, modifier = Modifier.padding(bottom = 2.dp))
            // This weighted spacer pushes the level badge and author name to the right edge.
            Spacer(Modifier.weight(1f))
            Row(verticalAlignment = Alignment.CenterVertically) {
                LevelBadgeChip(b.level)
                // The gap is added only when a level exists, so a missing level leaves no stray
                // space before the author.
                if (b.level != null) Spacer(Modifier.width(6.dp))
                Text(
                    "委托人 ${b.author ?: "?"}",
                    color = domSub, fontSize = 11.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
        // 行3：绝密情报摘要
        if (!b.detail.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                b.detail, color = domSub, fontSize = 12.sp, lineHeight = 17.sp,
                maxLines = 2, overflow = TextOverflow.Ellipsis
            )
        }
        // 行3.2：证据媒体缩略（mediaPrice>0 时先显示付费提示条）
        if (!b.media.isNullOrEmpty()) {
            Spacer(Modifier.height(8.dp))
            // A null price counts as free; the banner appears only when the price is positive, and
            // its percentage is fixed text, not computed here.
            val mp = b.mediaPrice ?: 0
            if (mp > 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(domGold.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    Text(
                        "🔒 $mp 契币看图/视频 · 平台抽 20%",
                        color = domGold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.height(6.dp))
            }
            // Cards use 56 dp cells instead of the default 64.
            BountyMediaRow(b.media, size = 56)
        }
        Spacer(Modifier.height(8.dp))
        // 行4：焦点提示（按状态给"当前动态"一行小字）
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Computed for every status but read only in the TAKEN branch when the viewer is the
            // taker.
            val deliverLeft = leftOf(b.deliverDeadline)
            // This line uses statusEnum while the chip above parses the raw status string; the
            // when has no else, so each enum value must be listed.
            val msg = when (b.statusEnum) {
                BountyStatus.OPEN        -> "挂榜中 · ${b.views ?: 0} 次浏览"
                // Only the taker sees a countdown: a deadline 2 hours 5 minutes away reads as 2
                // hours 5 minutes, and a passed deadline shows the timed-out text.
                BountyStatus.TAKEN       -> if (b.isTaker == true) "须于 ${fmtLeft(deliverLeft)}内递交" else "等待揭榜人递交"
                BountyStatus.DELIVERED   -> if (b.isAuthor == true) "待你验收" else "等待验收"
                BountyStatus.ARBITRATION -> "仲裁中 · 资金冻结"
                // The settled amount falls back to 0 when there is no settle record.
                BountyStatus.DONE        -> "已结算 ${b.settle?.amount ?: 0} 契币"
                BountyStatus.CANCELLED   -> "托管已退还"
                BountyStatus.CLOSED      -> "已被作者下架"
            }
            Text(msg, color = domSub.copy(alpha = 0.85f), fontSize = 10.5.sp)
            Spacer(Modifier.weight(1f))
            // createdAt goes through fmtTs, so a missing value shows the dash placeholder.
            Text(fmtTs(b.createdAt), color = domSub.copy(alpha = 0.6f), fontSize = 10.sp)
        }
    }
}

@Composable
fun BountyEmpty(text: String, en: String = "", modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("⚔", color = domGold.copy(alpha = 0.35f), fontSize = 30.sp)
        Spacer(Modifier.height(10.dp))
        Text(text, color = domSub, fontSize = 13.sp)
        // The secondary line is drawn only when en is non-blank, and it is upper-cased; the empty
        // default hides it.
        if (en.isNotBlank()) {
            Spacer(Modifier.height(3.dp))
            Text(en.uppercase(), color = domSub.copy(alpha = 0.45f), fontSize = 9.sp, letterSpacing = 2.sp)
        }
    }
}

@Composable
fun BountyLoadingOrError(loading: Boolean, error: String?, onRetry: () -> Unit) {
    // Loading takes priority over an error, and when neither applies nothing is emitted, so
    // callers draw their content only in that case.
    when {
        loading -> Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 56.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) { Text("封印解缄中…", color = domSub, fontSize = 12.sp, letterSpacing = 2.sp) }
        error != null -> Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 56.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(error, color = domSub, fontSize = 12.sp)
            Spacer(Modifier.height(10.dp))
            // clickable comes before padding, so the whole padded pill reacts to taps, not just
            // the glyphs.
            Text(
                "重 试",
                color = domGold, fontSize = 13.sp, fontFamily = FontFamily.Serif, letterSpacing = 2.sp,
                modifier = Modifier
                    .background(domBg, RoundedCornerShape(999.dp))
                    .clickable(onClick = onRetry)
                    .padding(horizontal = 22.dp, vertical = 8.dp)
            )
        }
    }
}
