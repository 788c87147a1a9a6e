/*
 * Renders the action area of a bounty detail as one lazy-list item, choosing what to show from the
 * viewer flags isAuthor and isTaker and the bounty's status. The caller owns all the state passed
 * in: busy disables every button while true, note holds the acceptance note, and showRate opens
 * rating. Most buttons only write a ConfirmKind into confirm, leaving the caller to confirm and
 * carry out the action. Delivery is the one exception, calling onOpenDeliver with the bounty id
 * directly.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.model.BountyStatus
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 悬赏详情的操作区：按当前用户身份（作者 / 揭榜人 / 访客）与契约状态给出可执行动作。
 */
@Composable
internal fun LazyItemScope.BountyActionsItem(
    bounty: Bounty,
    busy: MutableState<Boolean>,
    onOpenDeliver: (String) -> Unit,
    confirm: MutableState<ConfirmKind?>,
    note: MutableState<String>,
    showRate: MutableState<Boolean>,
) {
    // A plain Column rather than a lazy list, so the whole action area is one item of the
    // enclosing LazyColumn and its children are spaced 10dp apart.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Branches are tested top to bottom and only the first match renders, so the order decides
        // precedence. For example, a taker on a TAKEN bounty matches the first branch and never
        // reaches the later TAKEN branch. Flags are compared with == true or != true, so a null
        // isAuthor or isTaker counts as false.
        when {
            // 揭榜人 · 已接榜：前往交接台递交信物，或放弃揭榜
            bounty.isTaker == true && bounty.statusEnum == BountyStatus.TAKEN -> {
                // The only action that skips confirm: it hands the bounty id straight to the
                // caller's navigation callback.
                BountyActionButton(
                    label = "前往交接台 · 递交信物",
                    primary = true,
                    enabled = !busy.value,
                    onClick = { onOpenDeliver(bounty.id) },
                )
                // Sets confirm to ABANDON instead of acting at once, so the caller can show a
                // confirmation before the penalty applies.
                BountyActionButton(
                    label = "放弃揭榜（失约 1 次）",
                    primary = false,
                    enabled = !busy.value,
                    onClick = { confirm.value = ConfirmKind.ABANDON },
                    contentColor = sealRed,
                )
            }

            // 作者 · 待验收：填写备注，验收通过或驳回
            bounty.isAuthor == true && bounty.statusEnum == BountyStatus.DELIVERED -> {
                // The note is kept in caller-owned state, so its text survives recomposition and
                // is available to the caller when ACCEPT or REJECT is confirmed.
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                    label = { Text("封存备注（选填）", color = gold, fontSize = 12.sp) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = gold,
                        focusedBorderColor = gold,
                        unfocusedBorderColor = gold.copy(alpha = 0.3f),
                        focusedLabelColor = gold,
                        unfocusedLabelColor = textSecondary,
                    ),
                )
                // A null payout is shown as 0 in the label. The value is displayed only here and
                // not sent anywhere by this code.
                BountyActionButton(
                    label = "验收通过 · 划转 ${bounty.payout ?: 0} 契币",
                    primary = true,
                    enabled = !busy.value,
                    onClick = { confirm.value = ConfirmKind.ACCEPT },
                )
                // 驳回需填写备注
                BountyActionButton(
                    label = "驳回信物",
                    primary = false,
                    enabled = !busy.value && note.value.isNotBlank(),
                    onClick = { confirm.value = ConfirmKind.REJECT },
                    contentColor = sealRed,
                )
            }

            // 广场 · 可接榜
            bounty.statusEnum == BountyStatus.OPEN && bounty.isAuthor != true -> {
                // Also matches when isAuthor is null, so a bounty with unknown authorship is
                // offered to the viewer as takeable.
                BountyActionButton(
                    label = "揭榜立诺",
                    primary = true,
                    enabled = !busy.value,
                    onClick = { confirm.value = ConfirmKind.TAKE },
                )
            }

            // 作者 · 尚未被揭榜：可下架
            bounty.statusEnum == BountyStatus.OPEN && bounty.isAuthor == true -> {
                // Mirror of the branch above: an OPEN bounty reaches exactly one of the two,
                // decided by whether isAuthor is true.
                BountyActionButton(
                    label = "下架契约 · 退还托管",
                    primary = false,
                    enabled = !busy.value,
                    onClick = { confirm.value = ConfirmKind.CANCEL },
                )
            }

            // 已接榜：作者可解约，双方均可申请人工仲裁
            bounty.statusEnum == BountyStatus.TAKEN && (bounty.isAuthor == true || bounty.isTaker == true) -> {
                // Inside this branch only the author gets the terminate button. The arbitration
                // button below is shown to whoever reaches this branch.
                if (bounty.isAuthor == true) {
                    BountyActionButton(
                        label = "解约 · 退还托管",
                        primary = false,
                        enabled = !busy.value,
                        onClick = { confirm.value = ConfirmKind.TERMINATE },
                    )
                }
                BountyActionButton(
                    label = "申请人工仲裁",
                    primary = false,
                    enabled = !busy.value,
                    onClick = { confirm.value = ConfirmKind.ARBITRATE },
                    contentColor = silverGrey,
                )
            }

            // 仲裁中
            bounty.statusEnum == BountyStatus.ARBITRATION -> {
                // Informational only: no button is offered in ARBITRATION, whatever the viewer's
                // role.
                Text(
                    "契约已进入人工仲裁，请联系平台主人裁决。仲裁期间资金保持托管冻结。",
                    color = sealRed,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                )
            }

            // 已完结：互评，争议期内可发起争议
            bounty.statusEnum == BountyStatus.DONE -> {
                // Any viewer who is not the author, including one with null flags, is checked as
                // "taker".
                val role = if (bounty.isAuthor == true) "author" else "taker"
                // The ratings map is keyed by role. A null map or a missing key both count as not
                // yet rated.
                val rated = bounty.ratings?.containsKey(role) == true
                // disputeUntil 为秒级时间戳，未到期前仍可发起争议
                val inDispute = (bounty.disputeUntil ?: 0L) > System.currentTimeMillis() / 1000
                if (rated) {
                    Text(
                        "你已完成互评",
                        color = textSecondary,
                        fontSize = 12.sp,
                    )
                } else {
                    // Opens the rating UI through showRate rather than confirm, so rating needs no
                    // confirmation step.
                    BountyActionButton(
                        label = "为此次合作互评",
                        primary = true,
                        enabled = !busy.value,
                        onClick = { showRate.value = true },
                    )
                }
                // The rating row and the dispute row are independent, so a DONE bounty always
                // shows one item from each pair.
                if (inDispute) {
                    BountyActionButton(
                        label = "发起争议（验收后 24h 内）",
                        primary = false,
                        enabled = !busy.value,
                        onClick = { confirm.value = ConfirmKind.DISPUTE },
                        contentColor = sealRed,
                    )
                } else {
                    // Also shown when disputeUntil is null, because that case falls back to 0 and
                    // is treated as expired.
                    Text(
                        "争议期已过，契约已封存。",
                        color = textSecondary.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                    )
                }
            }

            else -> {
                // 其余情况：无可执行操作
                Text(
                    "此契约已封存，无可执行操作。",
                    color = textSecondary.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
