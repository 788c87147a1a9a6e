/*
 * Small pieces for the domain management console: a role-name lookup by level, a gold switch,
 * selectable option cards, compact title rows, a member row and an invite dialog. MemberRow draws
 * nothing on its own beyond the row; it reports each tap as an action label plus an optional
 * target value through onAction, and the caller carries it out. Permission checks compare numeric
 * levels from domainLevel against the viewer's level. InviteDialog keeps its own selected role and
 * generated code. It asks the repository for a code and, once one arrives, switches its body from
 * the role picker to the code display.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DOMAIN_LEVELS
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.domainLevel
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import kotlinx.coroutines.launch

/** 档位数字对应的角色名（0 访客 … 3 领主）。 */
internal fun lvlName(level: Int?): String =
    roleName(DOMAIN_LEVELS.entries.firstOrNull { it.value == (level ?: 0) }?.key)

@Composable
internal fun GoldSwitch(checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Only the checked thumb and track colours are overridden, so the unchecked and disabled looks
    // stay at the SwitchDefaults values.
    Switch(
        checked = checked, onCheckedChange = onCheckedChange, enabled = enabled,
        colors = SwitchDefaults.colors(checkedThumbColor = Color(0xFF141414), checkedTrackColor = domGold),
    )
}

@Composable
internal fun ChoiceCard(
    name: String, desc: String, selected: Boolean, enabled: Boolean,
    onClick: () -> Unit, recommended: Boolean = false,
) {
    // Modifier order matters here. The outer vertical padding sits outside the border and the
    // click area. The clip comes before the background and the click, so the tint and the ripple
    // follow the 10dp corners. The final 12dp padding is inside the clickable area, so the whole
    // card, not just the text, responds to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, if (selected) domGold else Color.White.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
            .background(if (selected) domGold.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Disabled is checked first, so a card that is both selected and disabled shows the
            // mist colour rather than gold.
            Text(name, color = if (!enabled) mist else if (selected) domGold else textPrimary, fontSize = 13.sp)
            if (recommended) { Spacer(Modifier.width(6.dp)); Text("推荐", color = domGold, fontSize = 10.sp) }
        }
        Spacer(Modifier.height(3.dp))
        Text(desc, color = domSub, fontSize = 10.sp, lineHeight = 14.sp)
    }
}

@Composable
internal fun CompactLine(title: String, desc: String) {
    Row(verticalAlignment = Alignment.Top) {
        // The fixed 40dp title width lines the descriptions up in one column across stacked rows;
        // a longer title wraps inside that width.
        Text(title, color = domGold, fontSize = 12.sp, modifier = Modifier.width(40.dp))
        Text(desc, color = domSub, fontSize = 11.sp, lineHeight = 15.sp)
    }
}

/**
 * 管理台的成员行。待批的人给「通过 / 回了」（新位置 guest / 不收）；其余人在有权调时给「调」。
 */
@Composable
internal fun MemberRow(
    m: DomainMember, me: String, canManage: Boolean, isOwner: Boolean, myLevel: Int,
    onAction: (String, String?) -> Unit,
) {
    // The name column takes all remaining width through weight(1f), which pushes the action
    // buttons to the right edge.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(m.nick ?: "?", color = textPrimary, fontSize = 13.sp)
                Spacer(Modifier.width(6.dp))
                ConsoleRoleTag(m.role)
                // The "我" marker only appears when the member's nick equals the viewer's nick; a
                // null nick never matches.
                if (m.nick == me) { Spacer(Modifier.width(6.dp)); Text("我", color = domSub, fontSize = 10.sp) }
            }
            // The join reason shows only for pending members, and a null or blank answer is shown
            // as an em dash.
            if (m.isPending) Text("理由：${m.answer?.takeIf { it.isNotBlank() } ?: "—"}", color = domSub, fontSize = 11.sp)
        }
        // The pending branch is tested first, so a pending member never gets the adjust button.
        // The second onAction argument is "guest" for approval and "rejected" for refusal.
        if (m.isPending && canManage) {
            TextButton(onClick = { onAction("通过", "guest") }) { Text("通过", color = domGold, fontSize = 12.sp) }
            TextButton(onClick = { onAction("回了", "rejected") }) { Text("回了", color = domSub, fontSize = 12.sp) }
        } else if (canManage && m.nick != me && (isOwner || domainLevel(m.role) < myLevel)) {
            // The adjust action passes null as the second argument, leaving the choice of the new
            // role to whoever handles onAction.
            Text(
                "调", color = domSub, fontSize = 11.sp,
                modifier = Modifier.border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(8.dp))
                    .clickable { onAction("调", null) }.padding(horizontal = 11.dp, vertical = 4.dp),
            )
        }
    }
}

/** 发一封邀请：选进来的人的位置，生成邀请码。 */
@Composable
internal fun InviteDialog(did: String, myLevel: Int, onDismiss: () -> Unit) {
    // Context comes from the composition so the repository can be reached and failure toasts can
    // be shown from inside the coroutine.
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // The selected role starts at "guest". The code stays null until the server returns one, and
    // that null/non-null state decides both the button's behaviour and the dialog body.
    val role = remember { mutableStateOf("guest") }
    val code = remember { mutableStateOf<String?>(null) }
    // The confirm button has two jobs. Before a code exists it requests one, and after that the
    // same button just closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                if (code.value != null) onDismiss()
                else scope.launch {
                    // The request uses whichever role is selected at the moment of the tap.
                    val r = repo.domainInvite(did, role.value)
                    // A failed call and a successful call without a usable code are handled the
                    // same way: a null or blank code leaves the dialog in picker mode and shows
                    // failMsg(r) as a toast.
                    val c = r.getOrNull()?.code
                    if (!c.isNullOrBlank()) code.value = c
                    else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
                }
            }) { InviteDialogButtonLabel(code)(this) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭", color = domSub) } },
        title = { Text("发一封邀请", color = textPrimary, fontSize = 15.sp) },
        text = {
            Column {
                // Once a code is set, the role buttons are gone, so the role cannot change after
                // the invite has been made.
                if (code.value == null) {
                    Text("进来的人是什么位置", color = domSub, fontSize = 11.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(onClick = InviteGuestRoleClick(role)) { Text("访客", color = if (role.value == "guest") domGold else domSub) }
                        // Only someone above core can hand out a core invite.
                        if (myLevel > domainLevel("core")) {
                            TextButton(onClick = InviteCoreRoleClick(role)) { Text("核心", color = if (role.value == "core") domGold else domSub) }
                        }
                    }
                } else {
                    Text("把这串码给要进来的人：", color = domSub, fontSize = 11.sp)
                    InviteCodeText(code)()
                }
            }
        },
        containerColor = domCard,
    )
}
