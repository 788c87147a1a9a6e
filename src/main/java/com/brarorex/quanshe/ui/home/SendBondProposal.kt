/*
 * Callable that closes the bond picker, then proposes a bond to anon with the "dom" argument in a
 * coroutine and reports the outcome in a short toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 关闭选择并发起羁绊请求（"dom"）
internal class SendBondProposal(
    private val scope: CoroutineScope,
    private val showBondPick: MutableState<Boolean>,
    private val repo: AppRepository,
    private val anon: String,
    private val ctx: Context
) : () -> Unit {
    public override operator fun invoke() {
        // The picker is hidden before the request starts, so it closes whether or not the call
        // succeeds.
        showBondPick.value = false
        scope.launch {
            // On success the toast shows the result's msg, or a fallback if that is null; on
            // failure it shows the exception message or a fallback.
            repo.bondPropose(anon, "dom")
                .onSuccess { Toast.makeText(ctx, it.msg ?: "已递出", Toast.LENGTH_SHORT).show() }
                .onFailure { Toast.makeText(ctx, it.message ?: "发起失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
