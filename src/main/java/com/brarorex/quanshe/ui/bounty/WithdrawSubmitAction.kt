/*
 * Submits a withdrawal request through the repository and reports the outcome with short toasts.
 * An accepted request hides the withdraw dialog and reloads the bounty feed with the current
 * category, amount, sort and state selections. A rejected request shows the server's detail or a
 * fallback message, and a failed call shows errMsg's text. Because invoke suspends, callers must
 * run it inside a coroutine.
 */
package com.brarorex.quanshe.ui.bounty

import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.bounty.loadBounty as load

private class WithdrawSubmitAction(
    private val repo: AppRepository,
    private val amount: Int,
    private val channel: String,
    private val account: String,
    private val ctx: android.content.Context,
    private val showWithdraw: androidx.compose.runtime.MutableState<Boolean>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val selCat: androidx.compose.runtime.MutableState<String>,
    private val selAmt: androidx.compose.runtime.MutableState<String>,
    private val selSort: androidx.compose.runtime.MutableState<String>,
    private val selState: androidx.compose.runtime.MutableState<String>,
    private val feed: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.BountyFeedResponse?>,
) { suspend operator fun invoke() {
    val r = repo.withdrawApply(amount, channel, account)
    r.onSuccess { resp ->
        if (resp.ok == true) {
            Toast.makeText(ctx, "解印申请已提交，人工审核后到账", Toast.LENGTH_SHORT).show()
            showWithdraw.value = false
            load(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
        } else {
            Toast.makeText(ctx, resp.detail ?: "提交失败", Toast.LENGTH_SHORT).show()
        }
    }
    r.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
} }
