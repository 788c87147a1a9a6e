/*
 * Renders one small deadline line for a bounty inside a lazy list item. The remaining amount comes
 * from the delivery deadline while the bounty is TAKEN, and from the acceptance deadline
 * otherwise. It is then wrapped in a message chosen by status and viewer role. Only TAKEN and
 * DELIVERED produce text; other statuses give a blank string, so nothing is drawn.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.model.BountyStatus
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey

internal class BountyDeadlineLine(private val cur: Bounty) {
    @Composable
    fun LazyItemScope.Content() {
        // Any status other than TAKEN, including DELIVERED, is measured against acceptDeadline.
        val left = if (cur.statusEnum == BountyStatus.TAKEN) {
            leftOf(
                cur.deliverDeadline,
            )
        } else {
            leftOf(
                cur.acceptDeadline,
            )
        }

        val warn = when (cur.statusEnum) {
            BountyStatus.TAKEN -> {
                // A null isTaker counts as not the taker, so a viewer whose role is unknown sees
                // the waiting wording; isAuthor is treated the same way below.
                if (cur.isTaker == true) {
                    "你须在 ${fmtLeft(
                        left,
                    )}内递交信物"
                } else {
                    "等待揭榜人递交 · 剩余 ${fmtLeft(
                        left,
                    )}"
                }
            }

            BountyStatus.DELIVERED -> if (cur.isAuthor == true) {
                "等待你验收 · 剩余 ${fmtLeft(
                    left,
                )}"
            } else {
                "等待发布者验收 · 剩余 ${fmtLeft(
                    left,
                )}"
            }

            else -> ""
        }
        if (warn.isNotBlank()) {
            // The red highlight applies only when left is in 1..7200 inclusive. Zero, negative and
            // larger values keep silverGrey.
            Text(
                text = warn,
                color = if (left in 1..7200) sealRed else silverGrey,
                fontSize = 11.sp,
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 0.dp,
                ),
            )
        }
    }
}
