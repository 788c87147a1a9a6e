/*
 * Asks the repository to close the seek and shows the result in a toast. The toast prefers the
 * server message or the exception message over fixed text.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository

internal class SeekManageDialogCloseCoroutine(
    private val repo: AppRepository,
    private val ctx: Context,
    private val onChanged: () -> Unit,
    private val onDismiss: () -> Unit,
) {

    suspend fun close() {
        repo.seekClose().onSuccess {
            Toast.makeText(ctx, it.msg ?: "已收起", Toast.LENGTH_SHORT).show()
            // Both callbacks run only on success, and onChanged runs before onDismiss.
            onChanged()
            onDismiss()
        }.onFailure { t ->
            Toast.makeText(ctx, t.message ?: "操作失败", Toast.LENGTH_SHORT).show()
        }
    }
}
