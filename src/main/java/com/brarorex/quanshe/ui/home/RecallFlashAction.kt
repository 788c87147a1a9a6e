/*
 * Asks the repository to recall a flash photo by id. On success it shows a toast and then runs
 * onRecalled; on failure it toasts the error message or a fallback.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository

/** 撤回闪照：成功后提示并通知上层，失败则提示错误信息。 */
suspend fun recallFlashAction(repo: AppRepository, pid: String, ctx: Context, onRecalled: () -> Unit) {
    repo.recallFlash(pid)
        .onSuccess {
            Toast.makeText(ctx, "已撤回闪照，他人不可再看（你自己主页仍可见）", Toast.LENGTH_SHORT).show()
            onRecalled()
        }
        .onFailure { e -> Toast.makeText(ctx, e.message ?: "撤回失败", Toast.LENGTH_SHORT).show() }
}
