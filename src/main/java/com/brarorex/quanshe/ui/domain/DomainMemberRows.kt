/*
 * Renders a Compose list of pending members: each row shows the member's nick and the answer, with
 * an approve button and a reject button. Each button gets a new AcceptDomainApply or
 * RejectDomainApply handler, imported under the aliases ApprovePendingOnClick and
 * RejectPendingOnClick. Every handler is built from that row's member plus the same scope,
 * repository, domain id, context and console state holders. Dividers separate the rows.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.AcceptDomainApply as ApprovePendingOnClick
import com.brarorex.quanshe.ui.domain.RejectDomainApply as RejectPendingOnClick

/** 待审成员行。 */
internal class DomainMemberRows(
    private val pending: List<DomainMember>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val loadFailed: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val hidden: MutableState<Boolean?>,
    private val listed: MutableState<Boolean?>,
    private val mode: MutableState<String?>,
    private val feedStyle: MutableState<String?>,
    private val question: MutableState<String?>,
    private val bioText: MutableState<String?>,
    private val members: MutableState<List<DomainMember>>,
) {
    /**
     * Declared as invoke so callers can render it by calling the instance like a composable
     * function, for example rows().
     */
    @Composable
    operator fun invoke() {
        for (member in pending) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column all width left over after the two buttons,
                // which pushes the buttons to the row's end.
                Column(Modifier.weight(1f)) {
                    Text(member.nick ?: "?", color = textPrimary, fontSize = 13.sp)
                    // Both a null answer and a blank answer display as a dash, so the label never
                    // reads as empty.
                    val answer = member.answer?.takeIf { it.isNotBlank() } ?: "—"
                    Text("理由：$answer", color = domSub, fontSize = 11.sp)
                }
                // Each recomposition builds new handler objects for each member; they carry the
                // state holders, not copies of their values.
                TextButton(
                    onClick = ApprovePendingOnClick(
                        scope, repo, did, member, ctx, onBack, loadFailed, dom, hidden, listed,
                        mode, feedStyle, question, bioText, members,
                    ),
                ) {
                    Text("批准")
                }
                TextButton(
                    onClick = RejectPendingOnClick(
                        scope, repo, did, member, ctx, onBack, loadFailed, dom, hidden, listed,
                        mode, feedStyle, question, bioText, members,
                    ),
                ) {
                    Text("驳回")
                }
            }
            // Divider between rows, not after the last one
            if (member != pending.last()) {
                ConsoleDivider()
            }
        }
    }
}
