/*
 * Renders the new-user onboarding dialog and a dismissible hint card for the home screen.
 * OnboardingDialog keeps no state of its own. The caller supplies the current step, the candidate
 * list and the followed set, and the dialog reports taps back through callbacks, so anything it
 * shows only changes when the caller passes new values. The step picks one of three panes by its
 * position among OnboardStep's declared values, and the footer buttons move forward by handing the
 * next value to onStep. OnboardHintCard keeps one local flag so it can fade itself out when
 * closed.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl

/**
 * 新手引导弹窗。
 * [step] 决定渲染哪一段 —— 规则 / 关注候选 / 引导发帖。
 */
@Composable
fun OnboardingDialog(
    step: OnboardStep,
    candidates: List<Pair<String, String>>,
    followed: Set<String>,
    onToggleFollow: (String) -> Unit,
    onStep: (OnboardStep) -> Unit,
    onCompose: () -> Unit,
    onFinish: () -> Unit,
    onDismiss: () -> Unit,
) = Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    // The 0.92 width fraction only takes effect because usePlatformDefaultWidth = false removes
    // the platform's default dialog width limit.
    Surface(
        modifier = Modifier.fillMaxWidth(0.92f).padding(vertical = 24.dp),
        shape = RoundedCornerShape(20.dp), color = surfaceDark,
    ) {
        // 按 OnboardStep 的声明顺序依次展示各段
        val steps = OnboardStep.values()
        // The position comes from declaration order, so reordering OnboardStep entries changes
        // which pane each step shows. Every step value appears in values(), so indexOf never
        // returns -1 here.
        val index = steps.indexOf(step)
        Column(Modifier.padding(horizontal = 20.dp, vertical = 22.dp)) {
            // Index 0 shows the rules and index 1 shows the follow list. Every later index falls
            // to FirstPostPane, so with more than three entries the third and any after it all
            // show the same pane.
            when (index) {
                0 -> RulesPane()
                1 -> FollowPane(candidates, followed, onToggleFollow)
                else -> FirstPostPane()
            }
            Spacer(Modifier.height(22.dp))
            // 跳过 calls onDismiss, the same callback the Dialog uses for back presses and taps
            // outside it, so skipping and dismissing look identical to the caller.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "跳过", color = textSecondary, fontSize = 13.sp,
                    modifier = Modifier.clickable { onDismiss() }.padding(6.dp),
                )
                Spacer(Modifier.weight(1f))
                // With three entries lastIndex is 2. At index 0 or 1 the 下一步 button sends steps[1]
                // or steps[2]. At index 2 the footer switches to 稍后 and 去发帖, so steps[index + 1]
                // is never read past the end.
                if (index < steps.lastIndex) {
                    PrimaryBtn("下一步") { onStep(steps[index + 1]) }
                } else {
                    Text(
                        "稍后", color = textSecondary, fontSize = 13.sp,
                        modifier = Modifier.clickable { onFinish() }.padding(6.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    // This lambda only calls onCompose. It does not call onFinish or onDismiss, so
                    // closing the dialog after composing is up to the caller.
                    PrimaryBtn("去发帖") { onCompose() }
                }
            }
        }
    }
}

@Composable
internal fun PrimaryBtn(text: String, onClick: () -> Unit) {
    // The clickable sits on the Surface's own modifier, so the whole gold pill, including its
    // padding, responds to taps.
    Surface(modifier = Modifier.clickable(onClick = onClick), shape = RoundedCornerShape(10.dp), color = gold) {
        Text(text, color = ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 18.dp, vertical = 9.dp))
    }
}

/** 规则简版：三条要点，完整规矩见站方公告。 */
@Composable
internal fun RulesPane() {
    Column {
        Text("欢迎进来", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textPrimary)
        Spacer(Modifier.height(6.dp))
        Text("三句话看完，再开始。", fontSize = 13.sp, color = textSecondary)
        Spacer(Modifier.height(18.dp))
        RuleLine("可以大胆。", "你的偏好、你写的东西，多直白都行。这是这个站存在的理由。")
        RuleLine("不能伤人。", "未成年、偷拍的、没经同意的身体、拿去要挟的，一律删，删了不还原。")
        RuleLine("匿名是真的。", "不想被认出来就用匿名，对方看到的只有代号。")
        Spacer(Modifier.height(6.dp))
        Text(
            "完整规矩在「广场 → 站方公告」，随时能翻。",
            fontSize = 11.5.sp, color = textSecondary.copy(alpha = 0.7f),
        )
    }
}

@Composable
private fun RuleLine(head: String, body: String) {
    Row(Modifier.padding(bottom = 14.dp), verticalAlignment = Alignment.Top) {
        // The Row is top-aligned, so the 6 dp top padding lowers the 5 dp dot to sit next to the
        // first line of the heading rather than at the row's top edge.
        Box(Modifier.padding(top = 6.dp).size(5.dp).clip(CircleShape).background(gold))
        Spacer(Modifier.width(10.dp))
        Column {
            Text(head, color = textPrimary, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(3.dp))
            Text(body, color = textSecondary, fontSize = 12.5.sp, lineHeight = 19.sp)
        }
    }
}

/** 关注候选：最多列 6 个，点一行切换关注；候选为空时只显示提示。 */
@Composable
internal fun FollowPane(candidates: List<Pair<String, String>>, followed: Set<String>, onToggle: (String) -> Unit) {
    Column {
        Text("先认识几个人", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textPrimary)
        Spacer(Modifier.height(6.dp))
        Text(
            if (candidates.isEmpty()) "广场还没什么动静，先去逛逛吧。"
            else "关注之后，广场顶部可以只看关注的人发的。",
            fontSize = 13.sp, color = textSecondary,
        )
        Spacer(Modifier.height(16.dp))
        if (candidates.isNotEmpty()) {
            // Only the first 6 candidates are shown. Each Pair is unpacked as nickname and avatar
            // path. The nickname is both the membership key in followed and the value passed to
            // onToggle, so two candidates with the same nickname show the same state and toggle
            // together.
            candidates.take(6).forEach { (nick, avatar) ->
                val isFollowed = followed.contains(nick)
                // Tapping anywhere on the row toggles follow, not just the chip. The row's look
                // does not change until the caller passes back an updated followed set.
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDarker)
                        .clickable { onToggle(nick) }.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(36.dp).clip(CircleShape).background(ink), contentAlignment = Alignment.Center) {
                        // When fullUrl gives null or a blank string, the circle shows the first
                        // character of the nickname instead of an image. An empty nickname leaves
                        // the circle blank.
                        val url = fullUrl(avatar)
                        if (!url.isNullOrBlank()) {
                            AsyncImage(
                                model = url, contentDescription = null,
                                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                            )
                        } else Text(nick.take(1), color = textSecondary, fontSize = 14.sp)
                    }
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) lets the nickname take the leftover width, which pushes the
                    // follow chip to the row's end.
                    Text(nick, color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = if (isFollowed) gold.copy(alpha = 0.16f) else Color.Transparent,
                        border = BorderStroke(1.dp, if (isFollowed) gold.copy(alpha = 0.6f) else textSecondary.copy(alpha = 0.35f)),
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            if (isFollowed) {
                                Icon(Icons.Filled.Check, null, tint = gold, modifier = Modifier.size(12.dp))
                                Spacer(Modifier.width(4.dp))
                            }
                            Text(
                                if (isFollowed) "已关注" else "关注",
                                color = if (isFollowed) gold else textSecondary, fontSize = 12.sp,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
internal fun FirstPostPane() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(64.dp).clip(CircleShape).background(gold.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Outlined.Edit, null, tint = gold, modifier = Modifier.size(28.dp))
        }
        Spacer(Modifier.height(16.dp))
        Text("发第一条", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textPrimary)
        Spacer(Modifier.height(8.dp))
        Text(
            "一句话也行，一张图也行。\n有人回复你，这个站才算开始。",
            fontSize = 13.sp, color = textSecondary, textAlign = TextAlign.Center, lineHeight = 20.sp,
        )
    }
}

/**
 * 首页顶部提示卡：点卡片或按钮跳转；右上角 ✕ 淡出并关闭。
 */
@Composable
fun OnboardHintCard(
    title: String,
    body: String,
    action: String,
    onClick: () -> Unit,
    onClose: () -> Unit,
) {
    // closing lives only in this composition. If the card leaves composition and is added again,
    // it starts visible.
    var closing by remember { mutableStateOf(false) }
    // Both the fade-in and the fade-out last 180 ms. The card collapses out of layout once the
    // exit animation ends.
    AnimatedVisibility(visible = !closing, enter = fadeIn(tween(180)), exit = fadeOut(tween(180))) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.horizontalGradient(listOf(gold.copy(alpha = 0.13f), surfaceDark)))
                .border(1.dp, gold.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
                .clickable { onClick() }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 24 dp end padding leaves room for the ✕ in the top-end corner, so the title and
            // body never run underneath it.
            Column(modifier = Modifier.fillMaxWidth().padding(end = 24.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Visibility, null, tint = gold, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(9.dp))
                    // maxLines = 1 keeps a long title to a single line, cutting off the overflow.
                    Text(
                        title, color = textPrimary, fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.height(7.dp))
                Text(
                    body, color = textSecondary, fontSize = 12.5.sp,
                    lineHeight = 19.sp, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(11.dp))
                // The action pill calls the same onClick as the card. Its own clickable consumes
                // the tap, so one tap on the pill triggers onClick once.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(gold.copy(alpha = 0.15f))
                        .clickable { onClick() }
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(action, color = gold, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Text(
                "✕",
                color = textSecondary.copy(alpha = 0.6f),
                fontSize = 13.sp,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .clickable { closing = true; onClose() }
                    .padding(6.dp),
            )
        }
    }
}
