/*
 * Asks the repository to dissolve a group, then runs onLeft on success or toasts the error.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun groupDissolveAction(
    repo: AppRepository,
    gid: String,
    onLeft: () -> Unit,
    ctx: Context,
    busy: MutableState<Boolean>,
) {
    repo.groupDissolve(gid).onSuccess { onLeft() }
        .onFailure { showGroupProfileDialogToast(ctx, it.message ?: "解散失败") }
    // Runs after either outcome, so dismissal is allowed again.
    busy.value = false
}
