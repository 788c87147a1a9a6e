/*
 * Suspend job that saves a domain's question text through domainSettings. On success it copies the
 * text into questionState and shows a toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/** 保存领地的问题文案，成功后同步本地状态并提示 */
class SaveDomainTextJob(
    private val repo: AppRepository,
    private val did: String,
    private val text: String,
    private val ctx: Context,
    private val questionState: MutableState<String>,
) {
    /**
     * This runs on the caller's coroutine and, unlike the other jobs, clears no saving flag.
     */
    suspend operator fun invoke() {
        val o = repo.domainSettings(did, question = text)
        if (o.isSuccess) {
            questionState.value = text
            Toast.makeText(ctx, "已保存", Toast.LENGTH_SHORT).show()
        } else {
            // On failure questionState keeps its old value, and failMsg(o) supplies the toast
            // text.
            Toast.makeText(ctx, failMsg(o), Toast.LENGTH_SHORT).show()
        }
    }
}
