/*
 * Checks the draft form and, if it passes, moves the bounty into escrow, puts a recruiting task
 * first in the list and closes the draft. A failed check only shows a toast and leaves all state
 * as it was.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class PublishDraftAction(private val ctx: Context, private val available: Int, private val tasks: SnapshotStateList<ContractTask>, private val draftBounty: MutableState<String>, private val draftTitle: MutableState<String>, private val vaultEscrow: MutableState<Int>, private val draftDesc: MutableState<String>, private val showDraft: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // Blank or non-numeric input becomes 0 and fails the positive check; for example "  12 "
        // parses to 12.
        val nBounty = draftBounty.value.trim().toIntOrNull() ?: 0
        if (draftTitle.value.isBlank()) {
            Toast.makeText(ctx, "先写下契约名目", Toast.LENGTH_SHORT).show()
        } else if (nBounty <= 0) {
            Toast.makeText(ctx, "悬赏星尘需大于 0", Toast.LENGTH_SHORT).show()
        } else if (nBounty > available) {
            Toast.makeText(ctx, "可用星尘不足（可用 $available）", Toast.LENGTH_SHORT).show()
        } else {
            vaultEscrow.value = vaultEscrow.value + nBounty
            val title = draftTitle.value.trim()
            val bounty = "$nBounty 星尘"
            val detail = draftDesc.value.trim()
            val contractTaskDetail = detail.ifBlank {
                "悬赏已托管，等待持链人揭榜。"
            }
            // Index 0 puts the newest contract at the top, with "我" as poster and a default note
            // when the detail is blank.
            tasks.add(
                0,
                ContractTask(
                    title,
                    "我",
                    bounty,
                    ContractStatus.RECRUITING,
                    contractTaskDetail
                )
            )
            showDraft.value = false
            Toast.makeText(
                ctx,
                "契约已立：$nBounty 星尘进入托管",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
