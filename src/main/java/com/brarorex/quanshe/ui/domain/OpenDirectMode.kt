/*
 * Asks the repository to set the domain's mode to "open", then clears the saving flag; on success
 * it updates mode and toasts, otherwise it toasts failMsg's text.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

// 把领地改成直接进入模式，保存结束后提示结果。
internal suspend fun openDirectMode(
    repository: AppRepository,
    did: String,
    ctx: Context,
    savingMode: MutableState<Boolean>,
    mode: MutableState<String>,
) {
    val result = repository.domainSettings(did, requestedMode = "open")
    // The flag is cleared before the branch, so it resets on both success and failure.
    savingMode.value = false
    if (result.isSuccess) {
        mode.value = "open"
        Toast.makeText(ctx, "改成直接进了：拿到的人点一下就进来", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
    }
}
