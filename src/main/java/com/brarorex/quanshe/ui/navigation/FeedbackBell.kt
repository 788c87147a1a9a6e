/*
 * Shows a collapsible "report a problem" strip that appears only when the server's health check
 * reports fault reasons. On entering composition it asks the repository for health once. It then
 * draws nothing until that answer arrives, and nothing when the answer is empty or the user has
 * muted the strip. Tapping the strip toggles a panel of preset problems. Picking a preset stores a
 * draft in FeedbackBus and calls onOpenFeedback. The mute link hides the strip and calls
 * healthAck.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.FaultReason
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.FeedbackBus
import com.brarorex.quanshe.ui.util.FeedbackDraft
import kotlinx.coroutines.launch

/**
 * 全站故障反馈入口。
 *
 * 仅 health.reasons 非空（且 show_feedback=true）时才渲染；平时是一行入口，点开后可选预设问题
 * 预填反馈草稿并打开反馈页，或选择「别再提示」静音并 healthAck。
 */
@Composable
fun FeedbackBell(
    onOpenFeedback: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val repository = appFrom(LocalContext.current).repository
    val scope = rememberCoroutineScope()
    // null means the health answer has not arrived yet, which is kept apart from an empty list
    // meaning there is nothing to report.
    var reasons by remember { mutableStateOf<List<FaultReason>?>(null) }
    // Muting lives only in remembered state, so it lasts as long as this composition and is not
    // stored by this function.
    var muted by remember { mutableStateOf(false) }
    var open by remember { mutableStateOf(false) }
    // The icon is KeyboardArrowUp, so it points up when closed and turns 180 degrees over 180 ms
    // to point down when open.
    val arrowRot by animateFloatAsState(
        targetValue = if (open) 180f else 0f,
        animationSpec = tween(180),
        label = "arrow",
    )

    // Keyed on Unit, so health is fetched once each time the composable enters composition. If
    // showFeedback is false or null, reasons becomes empty even when the server sent some. If
    // showFeedback is true but reasons is null, orEmpty gives an empty list.
    LaunchedEffect(Unit) {
        repository.health()
            .onSuccess { h -> reasons = if (h.showFeedback == true) h.reasons.orEmpty() else emptyList() }
            .onFailure { reasons = emptyList() } // 拉取失败也不打扰用户
    }

    // Returning early from the composable emits no UI while the fetch is pending.
    val list = reasons ?: return
    // Both an empty list and muting remove the whole strip, the entry row included.
    if (list.isEmpty() || muted) return

    // 是否有 kind == "crash" 的故障原因，决定引导文案
    val hasCrash = list.any { it.kind == "crash" }
    // The headline turns to the exception wording if any single reason has kind exactly "crash".
    // For example, kinds ["crash"] or ["x", "crash"] pick the first string.
    val headline = if (hasCrash) "检测到你这边出过异常，是哪一步？" else "哪一步出了问题？选一个，再补一句就行"

    // 取首个带非空路由的故障原因，用于展示「上次异常发生在哪个页面」
    val crashRoute = list.firstOrNull { !it.route.isNullOrBlank() }?.route ?: ""

    // 预设选项：选中只预填反馈草稿，然后打开反馈页。
    data class QuickOption(val label: String, val type: String, val pref: String)
    // The type is sent as the draft's category ("bug" or "charge"). pref starts the prefilled
    // text. The list is rebuilt on each recomposition.
    val quickOptions = listOf(
        QuickOption("发不了帖 / 上传失败", "bug", "我在发帖时失败了"),
        QuickOption("视频 / 图片看不了", "bug", "我在看视频或图片时打不开"),
        QuickOption("App 闪退 / 卡住", "bug", "App 出现了闪退或卡死"),
        QuickOption("充值 / 代币到账问题", "charge", "我的充值或代币到账有问题"),
    )

    Column(modifier = modifier.fillMaxWidth()) {
        /**
         * The panel sits above the entry row in the Column, so it expands upward over the strip.
         */
        AnimatedVisibility(
            visible = open,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .background(surfaceDark, RoundedCornerShape(13.dp))
                    .padding(vertical = 8.dp),
            ) {
                Text(
                    text = headline,
                    color = textSecondary,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(start = 12.dp, top = 2.dp, bottom = 6.dp),
                )
                // crashRoute comes from the first reason with a non-blank route, whatever its
                // kind. It is "" when no reason has one, and then this line is hidden.
                if (crashRoute.isNotBlank()) {
                    Text(
                        text = "上次异常发生在：$crashRoute",
                        color = gold.copy(alpha = 0.75f),
                        fontSize = 10.sp,
                        modifier = Modifier.padding(start = 12.dp, bottom = 6.dp),
                    )
                }
                quickOptions.forEachIndexed { _, opt ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The draft is set before onOpenFeedback so the feedback page can
                                // read it. For the first option the text becomes
                                // "我在发帖时失败了：\n\n我的情况是：" and the label is kept as the third field.
                                FeedbackBus.draft = FeedbackDraft(opt.type, opt.pref + "：\n\n我的情况是：", opt.label)
                                // Collapsing first means the panel is closed if the user comes
                                // back.
                                open = false
                                onOpenFeedback()
                            }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                    ) {
                        Text(
                            text = opt.label,
                            color = textPrimary,
                            fontSize = 13.sp,
                            modifier = Modifier.weight(1f),
                        )
                        Text("›", color = divider, fontSize = 15.sp)
                    }
                }
                // A 0.5 dp hairline separates the presets from the general entry below it.
                Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(0.5.dp).background(divider))
                // This row opens feedback without writing FeedbackBus.draft, so any draft already
                // there is left as it is.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { open = false; onOpenFeedback() }
                        .padding(horizontal = 12.dp, vertical = 11.dp),
                ) {
                    Icon(Icons.Outlined.Feedback, null, tint = gold, modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("其他问题 / 看我的反馈回复", color = gold, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                }
                Text(
                    text = "我这边没事了，别再提示",
                    color = textSecondary.copy(alpha = 0.6f),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Setting muted hides the strip on the next recomposition, before the
                            // ack completes. healthAck is not awaited and its result is ignored.
                            // It runs in the composition's scope, so it is cancelled if this
                            // composable leaves composition first.
                            muted = true
                            open = false
                            scope.launch { repository.healthAck() }
                        }
                        .padding(vertical = 8.dp),
                )
            }
        }

        // 常驻一行入口，点一下展开或收起选项
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center, modifier = Modifier.fillMaxWidth().clickable { open = !open }.padding(horizontal = 16.dp, vertical = 7.dp)) {
            Box(Modifier.size(5.dp).background(Color(0xFFC25A5A), CircleShape))
            Spacer(Modifier.width(5.dp))
            Text("遇到问题？", color = textSecondary.copy(alpha = 0.85f), fontSize = 11.5.sp)
            Spacer(Modifier.width(3.dp))
            // The label and the arrow rotation both follow open, so the row reads as a toggle.
            Text(if (open) "收起" else "点这里反馈给管理员", color = gold.copy(alpha = 0.85f), fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Icon(Icons.Filled.KeyboardArrowUp, null, tint = gold.copy(alpha = 0.7f), modifier = Modifier.size(15.dp).rotate(arrowRot))
        }
    }
}
