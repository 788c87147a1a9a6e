/*
 * Holds the bounty detail screen's state helpers and actions, so the split-out confirm and rating
 * callbacks can use them. act runs one repository call at a time behind the busy flag and shows a
 * toast. On success it calls loadDetail, which refetches the bounty into the shared state and
 * drives loading and error. The four bounty actions send a ConfirmKind name to bountyAction.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 卷宗页的状态读写，供拆出的确认 / 评价回调使用
internal fun bountyState(bounty: MutableState<Bounty?>): Bounty? = bounty.value
internal fun setConfirm(confirm: MutableState<ConfirmKind?>, kind: ConfirmKind?) { confirm.value = kind }
internal fun setShowRate(showRate: MutableState<Boolean>, show: Boolean) { showRate.value = show }
internal fun note(note: MutableState<String>): String = note.value
internal fun ratingStars(stars: MutableState<Int>): Int = stars.value
internal fun ratingTags(tags: MutableState<List<String>>): List<String> = tags.value

// 确认弹层的动作按枚举名交给 bountyAction（同 BountyDetailScreen 的确认按钮）
internal suspend fun takeBounty(repo: AppRepository, id: String) = repo.bountyAction(id, ConfirmKind.TAKE.name, "")
internal suspend fun abandonBounty(repo: AppRepository, id: String) = repo.bountyAction(id, ConfirmKind.ABANDON.name, "")
internal suspend fun cancelBounty(repo: AppRepository, id: String) = repo.bountyAction(id, ConfirmKind.CANCEL.name, "")
internal suspend fun terminateBounty(repo: AppRepository, id: String) = repo.bountyAction(id, ConfirmKind.TERMINATE.name, "")

/**
 * The detail screen's act() for the pieces that hold its state: ignored while busy; on success a
 * toast and a reload of the bounty, on failure the error toast. Both branches clear busy.
 */
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    ctx: Context,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    repo: AppRepository,
    id: String,
    bounty: MutableState<Bounty?>,
    label: String,
    block: suspend () -> Result<*>,
) {
    // A second tap while a call is running returns here without launching anything; busy is
    // cleared only once the result comes back.
    if (busy.value) return
    busy.value = true
    scope.launch {
        block()
            .onSuccess {
                busy.value = false
                Toast.makeText(ctx, label, Toast.LENGTH_SHORT).show()
                // The refetch lets the screen show the state the action produced, reusing the same
                // scope and state holders.
                loadDetail(scope, loading, error, repo, id, bounty)
            }
            .onFailure { e ->
                busy.value = false
                Toast.makeText(ctx, errMsg(e), Toast.LENGTH_SHORT).show()
            }
    }
}

// 拉取卷宗详情（同 BountyDetailScreen 的 load）
private fun loadDetail(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    repo: AppRepository,
    id: String,
    bounty: MutableState<Bounty?>,
) {
    loading.value = true
    error.value = null
    scope.launch {
        repo.bountyDetail(id)
            .onSuccess { res ->
                bounty.value = res.bounty
                loading.value = false
                // A successful reply without a bounty still counts as an error: the server's
                // detail text is shown, or the fallback text when that is null, and bounty becomes
                // null.
                error.value = if (res.bounty == null) res.detail ?: "卷宗不存在" else null
            }
            .onFailure { e ->
                error.value = errMsg(e)
                // The failure branch never touches bounty, so a failed reload leaves the last
                // loaded bounty on screen beside the error.
                loading.value = false
            }
    }
}
