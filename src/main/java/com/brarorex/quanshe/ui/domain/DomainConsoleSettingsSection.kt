/*
 * Draws the owner-facing settings block for one domain: a public/private switch, an independent
 * leaderboard switch, a two-way feed style choice and a three-way entry mode choice. All state
 * comes in as hoisted MutableState, so the caller owns it. Each control gets its callback by
 * calling one of the aliased handlers with the scope, repo, did, ctx, its value state and its
 * saving flag. Every control is enabled only when isOwner is true, and the saving flags also
 * disable or mark controls as busy while a change is in flight.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.domain.FeedStyleClickHandler as feedStyleAction
import com.brarorex.quanshe.ui.domain.HiddenToggleHandler as visibilityAction
import com.brarorex.quanshe.ui.domain.ListedToggleHandler as listedAction
import com.brarorex.quanshe.ui.domain.ModeChangeAction as modeAction
import com.brarorex.quanshe.ui.theme.DomSub
import kotlinx.coroutines.CoroutineScope

/** 领地设置：公开 / 私密、上不上榜、动态长相、进门方式。 */
@Composable
internal fun DomainConsoleSettingsSection(
    isOwner: Boolean,
    hidden: MutableState<Boolean>,
    scope: CoroutineScope,
    savingVis: MutableState<Boolean>,
    repo: AppRepository,
    did: String,
    ctx: Context,
    listed: MutableState<Boolean>,
    savingListed: MutableState<Boolean>,
    feedStyle: MutableState<String>,
    savingStyle: MutableState<Boolean>,
    mode: MutableState<String>,
    savingMode: MutableState<Boolean>,
    showOpenConfirm: MutableState<Boolean>,
    question: MutableState<String>,
    showQuestionEdit: MutableState<Boolean>,
) {
    // The switch is on when the domain is public, so checked is the inverse of hidden; for
    // example, hidden = true gives the label 私密 and an off switch. busy follows savingVis while a
    // change is saved.
    ConsoleSwitchRow(
        label = if (hidden.value) "私密" else "公开",
        sub = if (hidden.value) {
            "不出现在发现页、榜单和搜索里"
        } else {
            "任何人在发现页都能看到这块领地"
        },
        checked = !hidden.value,
        enabled = isOwner,
        checkedText = "公开",
        uncheckedText = "私密",
        onToggle = visibilityAction(scope, savingVis, repo, did, ctx, hidden),
        busy = savingVis.value,
    )
    Spacer(Modifier.height(6.dp))
    Text(
        text = "私密只决定「要不要露脸」。" +
            "已经拿到入口卡或邀请码的人，照旧按下面的方式敲门 —— 不会因为私密就把人挡在门外。",
        color = DomSub,
        fontSize = 11.sp,
        lineHeight = 16.sp,
    )

    // 排不排榜是个独立开关，和私密互不牵连。
    Spacer(Modifier.height(14.dp))
    // Unlike the visibility switch, checked maps directly to listed. Its handler gets savingListed
    // and listed, not the visibility state.
    ConsoleSwitchRow(
        label = if (listed.value) "在广场领地榜" else "不上广场领地榜",
        sub = if (listed.value) {
            "会出现在广场「领地」标签页，按人数 / 热度排名"
        } else {
            "广场「领地」标签页看不到这块领地"
        },
        checked = listed.value,
        enabled = isOwner,
        checkedText = "展示中",
        uncheckedText = "已隐藏",
        onToggle = listedAction(scope, savingListed, repo, did, ctx, listed),
        busy = savingListed.value,
    )

    // 动态是瀑布流还是常规，二选一。
    Spacer(Modifier.height(14.dp))
    Text("动态长相", color = DomSub, fontSize = 11.sp)
    Spacer(Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.Top) {
        // Each entry pairs the stored key with a (label, subtitle) pair, and selection compares
        // the key with feedStyle.value. A value matching neither key leaves both cards unselected.
        listOf(
            "waterfall" to ("瀑布流" to "红书式双列错落"),
            "feed" to ("常规" to "单列满宽卡片"),
        ).forEachIndexed { i, (key, label) ->
            if (i > 0) Spacer(Modifier.width(8.dp))
            // Both cards are disabled while savingStyle is true, so a second pick cannot start
            // while one is saving. weight(1f) splits the row width equally between the cards.
            ConsoleChoice(
                label = label.first,
                sub = label.second,
                selected = feedStyle.value == key,
                enabled = isOwner && !savingStyle.value,
                modifier = Modifier.weight(1f),
                onClick = feedStyleAction(key, scope, feedStyle, savingStyle, repo, did, ctx),
            )
        }
    }

    // 怎么进人 —— 三种门槛选一种。apply 才露出那句问题。
    Spacer(Modifier.height(14.dp))
    Text("怎么进人", color = DomSub, fontSize = 11.sp)
    Spacer(Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.Top) {
        // Triple destructuring gives the key, title and subtitle; the spacer is added only before
        // the second and third cards.
        listOf(
            Triple("invite", "只认邀请码", "拿码的人才能进"),
            Triple("apply", "申请后批准", "你来点头"),
            Triple("open", "直接进", "点一下就进来"),
        ).forEachIndexed { i, (key, label, body) ->
            if (i > 0) Spacer(Modifier.width(8.dp))
            // Unlike the style handler, the mode handler also gets showOpenConfirm along with mode
            // and savingMode.
            ConsoleChoice(
                label = label,
                sub = body,
                selected = mode.value == key,
                enabled = isOwner && !savingMode.value,
                modifier = Modifier.weight(1f),
                onClick = modeAction(
                    key, scope, mode, showOpenConfirm, savingMode, repo, did, ctx,
                ),
            )
        }
    }
    // The question line appears only when the mode is exactly "apply". A blank or whitespace-only
    // question shows the placeholder text instead, because of ifBlank.
    if (mode.value == "apply") {
        Spacer(Modifier.height(10.dp))
        val q = question.value
        Text(
            text = "申请时的问题：" + q.ifBlank { "（没设，来客只填一句理由）" },
            color = DomSub,
            fontSize = 11.sp,
        )
        // Non-owners can read the question but get no edit button.
        if (isOwner) {
            Spacer(Modifier.height(6.dp))
            // remember keeps one lambda instance across recompositions. It only sets
            // showQuestionEdit, so opening the editor depends on whoever reads that state.
            TextButton(onClick = remember { { showQuestionEdit.value = true } }) { Text("改问题") }
        }
    }
    // This note is shown for every mode, not just apply.
    Spacer(Modifier.height(6.dp))
    Text(
        text = "换进门方式等于换门锁：已经在里面的人不受影响，新来的人按新规则敲。",
        color = DomSub,
        fontSize = 11.sp,
        lineHeight = 16.sp,
    )
}
