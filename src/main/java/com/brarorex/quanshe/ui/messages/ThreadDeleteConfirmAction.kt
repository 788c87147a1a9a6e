/*
 * Confirm callback for the delete-thread dialog, sharing the confirmDel and threads state with the
 * screen. The thread to delete is fixed by peer at construction, not read from the DmThread held
 * in confirmDel.
 */
package com.brarorex.quanshe.ui.messages

import android.widget.Toast
import kotlinx.coroutines.launch

// 确认删除：先关闭确认框，再在协程中调用 dmThreadDelete；成功则从 threads 中移除该会话并提示，失败提示 e.message。
internal class ThreadDeleteConfirmAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val confirmDel: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmThread?>,
    private val repo: com.brarorex.quanshe.data.repository.AppRepository,
    private val peer: String,
    private val ctx: android.content.Context,
    private val threads: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.DmThread>>
) : () -> Unit {
    override fun invoke() {
        confirmDel.value = null
        val target = peer
        scope.launch {
            val r = repo.dmThreadDelete(target)
            if (r.isSuccess) {
                // A thread's key is withAnon, else peer, else with, else "?". Every thread whose
                // key equals target is removed.
                threads.value = threads.value.filter { (it.withAnon ?: it.peer ?: it.with ?: "?") != target }
                Toast.makeText(ctx, "已删除", Toast.LENGTH_SHORT).show()
            }
            // Falls back to "删除失败" when the exception carries no message.
            r.exceptionOrNull()?.let { Toast.makeText(ctx, it.message ?: "删除失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
