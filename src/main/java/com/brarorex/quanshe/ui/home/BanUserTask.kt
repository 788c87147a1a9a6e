/*
 * Suspending body of a ban: calls ownerBanUser with true, shows a success or error toast, then
 * clears banBusy.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

internal class BanUserTask(
    private val repo: AppRepository,
    private val t: String,
    private val ctx: Context,
    private val banBusy: MutableState<Boolean>,
) {
    suspend fun run() {
        val o = repo.ownerBanUser(t, true)
        if (o.isSuccess) {
            Toast.makeText(ctx, "已封禁（含设备拉黑）", Toast.LENGTH_SHORT).show()
        }
        // Failures toast the exception message or a fallback text; banBusy is cleared either way.
        o.exceptionOrNull()?.let { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }
        setBanBusy(banBusy, false)
    }
}
