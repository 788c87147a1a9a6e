/*
 * Joins a group by number; on success it hides the join dialog, reloads the group list and toasts,
 * otherwise it toasts the error message or a fallback.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun groupJoinAction(
    repo: AppRepository,
    no: String,
    ctx: Context,
    showJoin: MutableState<Boolean>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupItem>>,
) {
    // On failure nothing is hidden or reloaded, so the join dialog stays open.
    repo.groupJoin(no).onSuccess {
        showJoin.value = false
        reloadGroupPane(scope, repo, loading, groups)
        Toast.makeText(ctx, "已加入群聊", Toast.LENGTH_SHORT).show()
    }.onFailure { Toast.makeText(ctx, it.message ?: "加入失败", Toast.LENGTH_SHORT).show() }
}
