/*
 * Compose building blocks and dialogs for a domain management console. Small layout pieces
 * (section headers, cards, dividers, role tags, role chips, switch rows, choice tiles, link rows)
 * only draw from their arguments and report taps through callbacks. The member dialogs get the
 * repository through the context's appFrom(), run calls in a remembered coroutine scope, and show
 * a toast. On success they call onDone and then onDismiss. roleName maps role keys to display
 * labels and is used by the tag, the chips and the dialogs.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.domainLevel
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * Emits two sibling Texts with no wrapper, so they stack only if the caller places them in a
 * Column. A null note skips the second Text, while an empty string still adds an empty line with
 * its bottom padding.
 */
@Composable
internal fun ConsoleSection(title: String, note: String? = null) {
    Text(title, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(bottom = 8.dp))
    if (note != null) Text(note, color = domSub, fontSize = 11.sp, lineHeight = 16.sp,
        modifier = Modifier.padding(bottom = 8.dp))
}

@Composable
internal fun ConsoleCard(content: @Composable () -> Unit) {
    // Clip comes before background so the fill gets rounded corners; the padding comes last so the
    // content sits inside the colored area.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
        .background(domCard).padding(14.dp)) { content() }
}

@Composable
internal fun ConsoleDivider() {
    HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), color = divider)
}

@Composable
internal fun ConsoleRoleTag(role: String?) {
    // A 999.dp corner radius is far larger than half the tag's height, so the shape becomes a full
    // pill; a null or unrecognized role shows the guest label through roleName.
    Row(
        Modifier.clip(RoundedCornerShape(999.dp))
            .border(1.dp, domGold.copy(alpha = 0.32f), RoundedCornerShape(999.dp))
            .padding(horizontal = 7.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { Text(roleName(role), color = domGold.copy(alpha = 0.9f), fontSize = 10.sp) }
}

/**
 * A chip is highlighted only when its key equals current exactly, so a current value outside
 * options highlights nothing. Tapping the highlighted chip still calls onPick. With enabled false
 * every chip stops reacting but keeps its highlight.
 */
@Composable
internal fun RoleChipRow(
    label: String, current: String,
    options: List<String> = listOf("guest", "core", "admin"),
    enabled: Boolean = true, onPick: (String) -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The fixed 42.dp label width lines up the chips of several RoleChipRows stacked one above
        // another.
        Text(label, color = domSub, fontSize = 12.sp, modifier = Modifier.width(42.dp))
        Spacer(Modifier.width(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            for (key in options) {
                val on = key == current
                Box(
                    Modifier.clip(RoundedCornerShape(999.dp))
                        .border(1.dp,
                            if (on) domGold else Color.White.copy(alpha = 0.18f),
                            RoundedCornerShape(999.dp))
                        .background(if (on) domGold.copy(alpha = 0.16f) else Color.Transparent)
                        .clickable(enabled = enabled) { onPick(key) }
                        .padding(horizontal = 12.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(roleName(key),
                        color = if (on) domGold else textSecondary, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * The switch is controlled: it shows checked as passed in and only reports taps through onToggle,
 * so the caller must update checked or the switch falls back. busy disables it just like enabled =
 * false.
 */
@Composable
internal fun ConsoleSwitchRow(
    label: String, sub: String, checked: Boolean, enabled: Boolean,
    checkedText: String, uncheckedText: String,
    onToggle: (Boolean) -> Unit, busy: Boolean = false,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all width left over by the switch, so a long sub wraps
        // instead of pushing the switch off screen.
        Column(Modifier.weight(1f)) {
            Text(label, color = textPrimary, fontSize = 14.sp)
            Spacer(Modifier.height(3.dp))
            Text(sub, color = domSub, fontSize = 11.sp, lineHeight = 16.sp)
        }
        Spacer(Modifier.width(10.dp))
        Column(horizontalAlignment = Alignment.End) {
            Switch(
                checked = checked,
                onCheckedChange = { if (enabled && !busy) onToggle(it) },
                enabled = enabled && !busy,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color(0xFF141414),
                    checkedTrackColor = domGold,
                    uncheckedThumbColor = Color(0xFFB9B4AA),
                    uncheckedTrackColor = Color(0xFF2B2B2B),
                ),
            )
            // The caption follows checked only; a disabled or busy switch still shows the text for
            // its current position.
            Text(if (checked) checkedText else uncheckedText, color = domSub, fontSize = 10.sp)
        }
    }
}

@Composable
internal fun ConsoleChoice(
    label: String, sub: String, selected: Boolean, enabled: Boolean,
    modifier: Modifier = Modifier, onClick: () -> Unit,
) {
    // The caller's modifier comes first, so sizes or weights it sets apply before the clip, fill,
    // border and click area.
    Column(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) domGold.copy(alpha = 0.12f) else surfaceDarker)
            .border(1.dp,
                if (selected) domGold.copy(alpha = 0.55f) else Color.White.copy(alpha = 0.06f),
                RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Disabled wins over selected: a selected but disabled tile shows its label in mist rather
        // than gold.
        Text(label,
            color = when {
                !enabled -> mist
                selected -> domGold
                else -> textPrimary
            },
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal)
        Spacer(Modifier.height(3.dp))
        Text(sub, color = domSub, fontSize = 9.sp, lineHeight = 12.sp)
    }
}

@Composable
internal fun ConsoleLinkRow(label: String, onClick: () -> Unit, danger: Boolean = false) {
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) pushes the chevron to the right edge whatever the label length.
        Text(label, modifier = Modifier.weight(1f),
            color = if (danger) com.brarorex.quanshe.ui.theme.Danger else textPrimary, fontSize = 13.sp)
        Text("›", color = textSecondary, fontSize = 14.sp)
    }
}

/**
 * Only shows the warning and forwards button taps; the caller decides what confirming does. The
 * second paragraph depends on hidden. With hidden true it says the domain stays private and only
 * people who see the entry card can find it. With hidden false it warns that the domain is public
 * on the discovery page, so the whole site can walk in.
 */
@Composable
internal fun OpenDoorConfirmDialog(hidden: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("确认开放", color = domGold) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("再想想", color = domSub) } },
        title = { Text("改成「直接进」？", color = textPrimary, fontSize = 15.sp) },
        text = {
            Text(
                "改成「直接进」之后，任何拿到这块领地的人都点一下就进来了，不用你批。\n\n" +
                    if (hidden) "领地本身还是私密的（不上市集），只有看到入口卡的人找得到。"
                    else "注意：领地现在是公开的，会出现在发现页 —— 等于全站都能进。",
                color = textSecondary, fontSize = 12.sp, lineHeight = 18.sp
            )
        },
        containerColor = domCard
    )
}

@Composable
internal fun QuestionEditDialog(current: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // The draft is seeded from current once per time the dialog enters composition, so a change to
    // current while it is open does not reset the typed text.
    var text by remember { mutableStateOf(current) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave(text.trim()) }) {
                Text("保存", color = domGold)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = domSub) } },
        title = { Text("设一道控场题", color = textPrimary, fontSize = 15.sp) },
        text = {
            Column {
                OutlinedTextField(
                    value = text, onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("比如：你是怎么知道这里的？", color = domSub, fontSize = 12.sp) },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = domGold.copy(alpha = 0.6f),
                        unfocusedBorderColor = divider, focusedContainerColor = surfaceDarker,
                        unfocusedContainerColor = surfaceDarker
                    )
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "留空 = 不提问，来客只填一句理由。",
                    color = domSub, fontSize = 10.sp
                )
            }
        },
        containerColor = domCard
    )
}

@Composable
internal fun RolePickerDialog(
    did: String, member: DomainMember, myLevel: Int,
    onDismiss: () -> Unit, onDone: () -> Unit,
) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // A member with no role is treated as a guest, both for the "current" marker and for excluding
    // that row from being picked.
    val cur = member.role ?: "guest"
    var busy by remember { mutableStateOf(false) }

    fun setRole(k: String) {
        // The busy flag blocks a second role request while one is in flight, and while it is set
        // every role row is also disabled.
        if (busy) return
        busy = true
        scope.launch {
            // A null nick is sent as an empty string rather than skipping the call.
            val r = repo.domainMemberRole(did, member.nick ?: "", k)
            // busy is cleared before the result is checked, so the rows become clickable again
            // after both success and failure.
            busy = false
            if (r.isSuccess) {
                Toast.makeText(ctx, "已设为${roleName(k)}", Toast.LENGTH_SHORT).show()
                // onDone runs before onDismiss, so the caller can refresh its data before the
                // dialog is removed.
                onDone(); onDismiss()
            } else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    // The confirm slot hosts the removal action. It uses the same nick fallback
                    // and the same toast, onDone and onDismiss sequence as setRole, but does not
                    // check or set busy.
                    val r = repo.domainKick(did, member.nick ?: "")
                    if (r.isSuccess) {
                        Toast.makeText(ctx, "已请出领地", Toast.LENGTH_SHORT).show()
                        onDone(); onDismiss()
                    } else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
                }
            }) { Text("请出领地", color = danger) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭", color = domSub) } },
        title = { Text(member.nick ?: "?", color = textPrimary, fontSize = 15.sp) },
        text = {
            Column(Modifier.heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState())) {
                Text("现在的位置：${roleName(cur)}", color = domSub, fontSize = 11.sp)
                Spacer(Modifier.height(12.dp))
                // The rows are listed from highest to lowest rank, and each Triple unpacks into
                // key, label and description.
                for ((k, name, note) in listOf(
                    Triple("admin", "执事", "开新门、批申请、写领地规矩、请人出去、提拔核心"),
                    Triple("core", "核心", "进得了密室；公告板仍然只能看"),
                    Triple("guest", "访客", "会客厅能说话，密室看不见")
                )) {
                    // 只能设严格低于自己的档位，不能设成对方现在的档位，提交中也不能再点。
                    val allowed = myLevel > domainLevel(k) && k != cur && !busy
                    // The member's current row gets the darker background and the "current"
                    // marker; allowed is always false for it because k equals cur.
                    val me = (k == cur)
                    Row(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (me) surfaceDarker else Color.Transparent)
                            .clickable(enabled = allowed) { setRole(k) }
                            .padding(horizontal = 6.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Label color priority: current row in gold, otherwise clickable
                                // rows in the primary color, and blocked rows in mist.
                                Text(name,
                                    color = if (me) gold else if (allowed) textPrimary else mist,
                                    fontSize = 13.sp)
                                if (me) {
                                    Spacer(Modifier.width(6.dp))
                                    Text("· 当前", color = domSub, fontSize = 10.sp)
                                }
                            }
                            Spacer(Modifier.height(2.dp))
                            Text(note, color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
                        }
                        // The "set" arrow appears only on rows that react to taps, so blocked rows
                        // have no action hint.
                        if (allowed) Text("设为 ›", color = textSecondary, fontSize = 11.sp)
                    }
                    ConsoleDivider()
                }
                Spacer(Modifier.height(6.dp))
                // The footer tells users that rank limits are enforced server side; the allowed
                // check above only mirrors those limits in the list.
                Text("位置不能往自己头上提，平级之间也互相管不了 —— 这是后端的硬规矩，不是前端藏的按钮。",
                    color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
            }
        },
        containerColor = domCard
    )
}

@Composable
internal fun TransferDialog(
    did: String, members: List<DomainMember>,
    onDismiss: () -> Unit, onDone: () -> Unit,
) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Holds the chosen member object; the confirm button stays disabled while it is null, and the
    // early return in onClick checks the same thing again.
    var picked by remember { mutableStateOf<DomainMember?>(null) }
    // 新主只能是现在的活跃成员，领主自己除外
    val candidates = members.filter { it.status == "active" && it.role != "owner" }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val t = picked ?: return@TextButton
                    scope.launch {
                        // A candidate without a nick is sent as an empty string.
                        val r = repo.domainTransfer(did, t.nick ?: "")
                        if (r.isSuccess) {
                            Toast.makeText(ctx, "领地已交出去", Toast.LENGTH_SHORT).show()
                            onDone(); onDismiss()
                        } else {
                            Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = picked != null
            ) { Text("交出领地", color = if (picked != null) danger else mist) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("再想想", color = domSub) } },
        title = { Text("递给谁", color = textPrimary, fontSize = 15.sp) },
        text = {
            Column(Modifier.heightIn(max = 400.dp)
                .verticalScroll(rememberScrollState())) {
                // The red warning is shown before anything else so the user sees it before picking
                // a candidate.
                Text("交出去之后你就降为执事，改不了门锁了。这一步不可逆。",
                    color = danger, fontSize = 11.sp, lineHeight = 16.sp)
                Spacer(Modifier.height(10.dp))
                // With no candidates nothing can be picked, so only this message shows and the
                // confirm button stays disabled.
                if (candidates.isEmpty()) {
                    Text("领地里还没有别人，先拉人进来。", color = domSub, fontSize = 12.sp)
                }
                for (m in candidates) {
                    // Selection is matched by nick rather than by object identity.
                    val pick = picked?.nick == m.nick
                    Row(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (pick) surfaceDarker else Color.Transparent)
                            .clickable { picked = m }
                            .padding(horizontal = 6.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(m.nick ?: "?", modifier = Modifier.weight(1f),
                            color = textPrimary, fontSize = 13.sp)
                        // Shows each candidate's present role, so the owner can see who is already
                        // an admin before handing the domain over.
                        ConsoleRoleTag(m.role)
                    }
                    ConsoleDivider()
                }
            }
        },
        containerColor = domCard
    )
}

/**
 * Any key other than owner, admin or core falls through to the guest label, including null and
 * "guest" itself, e.g. roleName("moderator") returns the guest label. Unlike the other functions
 * here it is public, not internal.
 */
fun roleName(role: String?): String = when (role) {
    "owner" -> "领主"
    "admin" -> "执事"
    "core" -> "核心"
    else -> "访客"
}
