/*
 * Handles the join button by branching on the domain's join mode. Open domains are joined at once:
 * a joining flag spans the repository call, a toast reports the outcome, and on success the domain
 * home is reloaded through reloadDomainHome with the same shared states. Apply-mode domains only
 * raise the flag for the answer dialog. Any other mode just shows a long toast asking for an
 * invite code.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DomainJoinClick(
    private val summary: DomainSummary,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val joining: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val onBack: () -> Unit,
    private val me: String,
    private val gate: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val showTerritoryAlert: MutableState<Boolean>,
    private val chatCid: MutableState<String?>,
    private val chatPosts: MutableState<List<DomainPost>>,
    private val showAnswer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A missing join mode is treated as invite-only.
        val mode = summary.joinMode ?: "invite"
        // Modes match as exact strings, so a value such as "Open" in another case falls through to
        // the invite branch.
        when (mode) {
            "open" -> {
                // Set before the coroutine starts so the UI can show progress at once; it is
                // cleared when the call returns, on success or failure.
                joining.value = true
                scope.launch {
                    // Open mode needs no answer, so an empty string is sent.
                    val r = repo.domainJoin(did, "")
                    joining.value = false
                    if (r.isSuccess) {
                        Toast.makeText(ctx, "进来了", Toast.LENGTH_SHORT).show()
                        // Reloading refreshes every shared state passed in, so the screen reflects
                        // the new membership.
                        reload(
                            scope,
                            repo,
                            did,
                            ctx,
                            onBack,
                            me,
                            gate,
                            pending,
                            dom,
                            showTerritoryAlert,
                            chatCid,
                            chatPosts,
                        )
                    } else {
                        // failMsg derives the message text from the failed result.
                        Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            "apply" -> showAnswer.value = true
            else ->
                Toast.makeText(
                        ctx,
                        "这块领地只接受邀请码，去问领主讨一个",
                        Toast.LENGTH_LONG,
                    )
                    .show()
        }
    }
}
