/*
 * Applies an edit to a group: mode "name" sends the trimmed text as the name, any other mode sends
 * the text untrimmed as the description, and busy is cleared afterwards.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun groupUpdateAction(
    m: String,
    repo: AppRepository,
    gid: String,
    v: String,
    onChanged: () -> Unit,
    ctx: Context,
    busy: MutableState<Boolean>,
) {
    (if (m == "name") repo.groupUpdate(gid, name = v.trim()) else repo.groupUpdate(gid, description = v))
        .onSuccess { onChanged() }
        .onFailure { showToast(ctx, it.message ?: "修改失败") }
    busy.value = false
}
