/*
 * Click handler that unlocks a paid post through the repository in a coroutine, shows a toast with
 * the server tip or a fallback, and calls onPaidRefresh only after a successful unlock.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 付费帖解锁 */
internal class XhsCardUnlockAction(
    private val scope: CoroutineScope,
    private val unlocking: MutableState<Boolean>,
    private val repo: AppRepository,
    private val pid: String,
    private val ctx: Context,
    private val onPaidRefresh: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // unlocking acts as a guard, so repeated taps while a request is in flight return early.
        if (unlocking.value) return
        unlocking.value = true
        scope.launch {
            repo.paidUnlock(pid)
                .onSuccess { data ->
                    val ok = data.ok != false
                    val detail = data.tip
                    if (!ok) {
                        Toast.makeText(ctx, detail ?: "解锁失败", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(
                            ctx,
                            detail ?: "已解锁",
                            Toast.LENGTH_SHORT,
                        ).show()
                        onPaidRefresh()
                    }
                }
                .onFailure { e ->
                    Toast.makeText(
                        ctx,
                        e.errMsg().ifBlank { null } ?: "解锁失败，稍后再试",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            // Reset after either result, so the next tap can retry.
            unlocking.value = false
        }
    }
}
