/*
 * Sends the mute-all switch value for a group, calls onChanged on success or shows the error
 * message, then clears busy either way.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun groupMuteAllAction(
    repo: AppRepository,
    gid: String,
    v: Boolean,
    onChanged: () -> Unit,
    ctx: Context,
    busy: MutableState<Boolean>,
) {
    repo.groupMuteAll(gid, v)
        .onSuccess { onChanged() }
        .onFailure { showToast(ctx, it.message ?: "操作失败") }
    busy.value = false
}
