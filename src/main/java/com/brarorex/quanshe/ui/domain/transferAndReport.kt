/*
 * Transfers to the given nick through the repository and toasts the outcome; only success runs
 * onDone then onDismiss, and failure toasts failMsg's text instead.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import com.brarorex.quanshe.data.repository.AppRepository

suspend fun transferAndReport(
    repo: AppRepository,
    did: String,
    nick: String,
    ctx: Context,
    onDone: () -> Unit,
    onDismiss: () -> Unit
) {
    val result = repo.domainTransfer(did, nick)
    if (result.isSuccess) {
        Toast.makeText(ctx, "领地已经是 $nick 的了", Toast.LENGTH_SHORT).show()
        onDone(); onDismiss()
    } else {
        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
    }
}
