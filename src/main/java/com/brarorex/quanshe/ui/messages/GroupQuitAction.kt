/*
 * Quits a group; on success it removes the group from the list and toasts, otherwise it toasts the
 * error.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupItem
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun groupQuitAction(
    repo: AppRepository,
    gid: String,
    ctx: Context,
    groups: MutableState<List<GroupItem>>,
) {
    repo.groupQuit(gid).onSuccess {
        // Assigns a new filtered list instead of mutating the old one; every entry with this gid
        // is dropped.
        groups.value = groups.value.filterNot { it.gid == gid }
        Toast.makeText(ctx, "已退出群聊", Toast.LENGTH_SHORT).show()
    }.onFailure { Toast.makeText(ctx, it.message ?: "退出失败", Toast.LENGTH_SHORT).show() }
}
