/*
 * Renders a poll as a question, one card per option and a footer line, all derived from a single
 * Poll on each composition. Before the user has voted and while the poll is open, cards are
 * clickable and report a full selection list through onVote, or call onRequireLogin if the user is
 * logged out. Once the voted list is non-empty or the poll is closed, cards are disabled and show
 * a proportional fill bar with a percentage. The block keeps no state of its own, so the caller
 * must pass an updated Poll after a vote for the display to switch.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 帖子 / 评论里的投票块。
 *
 * 没投 / 没截止：每个选项是可点卡片（未选 surfaceDarker 底 + 分隔线边框、已选金色
 * 强调边 + 金色背景），点即投（单选投选中项、多选叠加）；未登录时触发登录。
 * 已投 / 已截止：卡片不可点，展示淡淡的灰色进度条 + 左对齐文字 + 百分比
 * （已选项的条与百分比改金色）。
 *
 * 底部一行小灰字：投票前「多选 · 点击选项投票」/「单选 · 点击选项投票」；
 * 已投 / 已截止变「5 人参与 · 单选」（人数后跟中点 + 单选 / 多选）。
 */
@Composable
fun PollBlock(
        poll: Poll,
        isLoggedIn: Boolean,
        /** 投票（新的完整已选索引列表）。单选 = [optIdx]，多选 = 叠加。 */
        onVote: (List<Int>) -> Unit,
        /** 未登录时点选项触发 */
        onRequireLogin: () -> Unit = {},
        modifier: Modifier = Modifier
) {
    // A null or empty option list renders nothing at all, not even the question.
    val options = poll.options ?: return
    if (options.isEmpty()) return
    // Missing or negative totals become 0, which later makes every percentage 0 instead of
    // dividing by zero.
    val total = (poll.total ?: 0).coerceAtLeast(0)
    val voted = poll.voted ?: emptyList()
    val hasVoted = voted.isNotEmpty()
    val multi = poll.multi == true
    val closed = poll.closed == true
    val showResult = hasVoted || closed         // 已截止也要展示统计，哪怕本人没投

    // The full width is applied first, so a caller's modifier adds to it rather than replacing it.
    Column(modifier = Modifier.fillMaxWidth().then(modifier)) {
        Text(
                text = poll.question.orEmpty(),
                style = MaterialTheme.typography.labelMedium,
                color = textPrimary,
                fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))

        options.forEachIndexed { idx, opt ->
            val votes = (opt.votes ?: 0).coerceAtLeast(0)
            // Integer division truncates, e.g. 3 votes of 8 gives 300 / 8 = 37, so the shown
            // percentages can add up to less than 100.
            val pct = if (total > 0) votes * 100 / total else 0
            // Membership is by option index, so voted must hold positions in options, not option
            // ids.
            val isVoted = idx in voted
            Surface(
                    onClick = {
                        if (showResult || closed) return@Surface // 已投 / 已截止：不可再选
                        if (!isLoggedIn) onRequireLogin() else {
                            // 单选：选中项即投；多选：在已选集合上叠加当前项
                            val newVote = if (multi) voted + idx else listOf(idx)
                            // distinct keeps any index from appearing twice in the list sent to
                            // onVote.
                            onVote(newVote.distinct())
                        }
                    },
                    enabled = !showResult && !closed,
                    shape = RoundedCornerShape(8.dp),
                    color = if (isVoted) gold.copy(alpha = 0.14f) else surfaceDarker,
                    border = BorderStroke(0.8.dp,
                            if (isVoted) gold.copy(alpha = 0.6f) else divider)
            ) {
                // The fill and the text share this Box, so the fill is drawn behind the row of
                // text.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // matchParentSize takes the Row's height without affecting how big the Box is
                    // measured. wrapContentWidth(Start) pins the fill to the left edge, and
                    // fillMaxWidth uses the fraction, e.g. 37 becomes 0.37 of the card width.
                    if (showResult) {
                        // 灰色 / 金色进度填充——展示态底图
                        Box(
                                modifier = Modifier
                                        .matchParentSize()
                                        .wrapContentWidth(Alignment.Start)
                                        .fillMaxWidth(pct / 100f)
                                        .background(
                                                if (isVoted) gold.copy(alpha = 0.18f)
                                                else textSecondary.copy(alpha = 0.12f)
                                        )
                        )
                    }
                    // 文字左起（对齐进度条起点）、weight 撑开，百分比在右端
                    Row(
                            modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 9.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                    ) {
                        // weight(1f) lets long option text take all the free space and wrap, which
                        // keeps the percentage at the right end.
                        Text(
                                text = opt.text.orEmpty(),
                                modifier = Modifier.weight(1f),
                                fontSize = 13.sp,
                                color = textPrimary
                        )
                        // The percentage appears only in result mode, so open cards show just the
                        // option text.
                        if (showResult) {
                            Spacer(Modifier.width(8.dp))
                            Text(
                                    text = "$pct%",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    color = if (isVoted) gold else textSecondary
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
        }

        Spacer(Modifier.height(2.dp))
        // In result mode total is shown as given, e.g. total 5 on a single-choice poll reads "5
        // 人参与 · 单选". Otherwise the footer only states the mode and the tap hint.
        Text(
                text = if (showResult) {
                    "$total 人参与" + if (multi) " · 多选" else " · 单选"
                } else {
                    (if (multi) "多选 · " else "单选 · ") + "点击选项投票"
                },
                color = mist,
                lineHeight = 14.sp,
                style = MaterialTheme.typography.labelSmall
        )
    }
}
