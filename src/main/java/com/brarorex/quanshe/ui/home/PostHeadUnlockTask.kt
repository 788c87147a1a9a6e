/*
 * Must run in a coroutine, since invoke suspends while repo.paidUnlock(pid) runs. A success whose
 * ok is false is a refusal shown as a long toast. Any other success shows a short toast and then
 * calls onPaidUnlocked. A failure shows errMsg or a fallback text.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository

// Requests a paid unlock, reports the outcome and clears the unlocking flag.
internal class PostHeadUnlockTask(
    private val repo: AppRepository,
    private val pid: String,
    private val ctx: Context,
    private val onPaidUnlocked: () -> Unit,
    private val unlocking: MutableState<Boolean>,
) : (suspend () -> Unit) {
    override suspend fun invoke() {
                val r = repo.paidUnlock(pid)
                r.onSuccess {
                    // Only an explicit false is a refusal; an ok of null or true goes to the
                    // success branch.
                    if (it.ok == false) {
                        Toast.makeText(
                            ctx,
                            it.tip ?: "解锁失败",
                            Toast.LENGTH_LONG,
                        ).show()
                    } else {
                        Toast.makeText(
                            ctx,
                            it.tip ?: "已解锁",
                            Toast.LENGTH_SHORT,
                        ).show()
                        onPaidUnlocked()
                    }
                }
                r.onFailure {
                    Toast.makeText(
                        ctx,
                        com.brarorex.quanshe.data.errMsg(it).ifBlank { "解锁失败，稍后再试" },
                        Toast.LENGTH_LONG,
                    ).show()
                }
                // Cleared after both Result branches, whatever the outcome.
                unlocking.value = false
    }

}
