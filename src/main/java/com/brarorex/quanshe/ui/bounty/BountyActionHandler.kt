/*
 * Used as a plain callback, it reads the bounty currently held in state, closes the confirm
 * dialog, and sends the chosen confirm kind to one repository call. Every branch goes through act
 * with the same scope, busy, loading, error and bounty states and its own success message. Only
 * the repository call differs between branches.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/** Runs the bounty action chosen in the confirm dialog and closes the dialog. */
private class BountyActionHandler(
    private val kind: ConfirmKind,
    private val bState: MutableState<Bounty?>,
    private val confirmState: MutableState<ConfirmKind?>,
    private val repo: AppRepository,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val ctx: Context,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val bountyId: String,
    private val noteState: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // With no bounty loaded, the handler returns at once and leaves the confirm dialog open.
        val id = bountyState(bState)?.id ?: return
        // The dialog is cleared before the action starts, so it also closes for kinds that have no
        // branch below.
        setConfirm(confirmState, null)
        when (kind) {
            ConfirmKind.TAKE -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "揭榜成功，请在时限内递交") { takeBounty(repo, id) }
            ConfirmKind.ABANDON -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已放弃，契约回到挂榜") { abandonBounty(repo, id) }
            ConfirmKind.CANCEL -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已下架，托管已退还") { cancelBounty(repo, id) }
            ConfirmKind.TERMINATE -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已解约") { terminateBounty(repo, id) }
            ConfirmKind.ACCEPT -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "验收通过，契币已结算") { repo.bountyAccept(id) }
            // The typed rejection note is trimmed, so leading and trailing spaces are not sent.
            ConfirmKind.REJECT -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已驳回") { repo.bountyReject(id, note(noteState).trim()) }
            // Arbitration always sends the same fixed reason text rather than anything the user
            // typed.
            ConfirmKind.ARBITRATE -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已申请人工仲裁") { repo.bountyArbitrateApply(id, "双方协商未果，申请平台仲裁") }
            ConfirmKind.DISPUTE -> act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "已发起争议，等待仲裁") { repo.bountyDispute(id) }
            else -> {}
        }
    }
}
