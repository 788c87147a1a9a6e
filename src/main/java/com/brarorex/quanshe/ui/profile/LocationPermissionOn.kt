/*
 * Turns on location sharing on the backend and reports the outcome with a toast; locOn is set only
 * after success, and a blank error text falls back to a generic message.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository

/** 开启位置共享：只有后端更新成功才把按钮切亮，
 *  失败给明确原因，不吞错。 */
suspend fun locationPermissionOn(repo: AppRepository, ctx: Context, locOn: MutableState<Boolean>) {
    repo.setLocation(true).onSuccess {
        locOn.value = true
        Toast.makeText(ctx, "已开启位置共享", Toast.LENGTH_SHORT).show()
    }.onFailure { Toast.makeText(ctx, it.errMsg().ifBlank { "开启失败" }, Toast.LENGTH_SHORT).show() }
}
