/*
 * Requests the receipts for a flash photo by its id and passes the response to onReceipts. If the
 * request fails, it shows a toast with the error message, or a fallback text when the message is
 * null.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.repository.AppRepository

/** 拉取闪照回执（谁看过）。 */
suspend fun fetchFlashReceipts(repo: AppRepository, pid: String, onReceipts: (FlashReceiptsResponse) -> Unit, ctx: Context) {
    repo.flashReceipts(pid)
        .onSuccess { onReceipts(it) }
        .onFailure { e -> Toast.makeText(ctx, e.message ?: "获取回执失败", Toast.LENGTH_SHORT).show() }
}
