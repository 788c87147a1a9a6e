/*
 * Runs one password change through the repository, holding busy true while it runs and reporting
 * the result by toast. On success it also sets showPassword false.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal class ChangePassword(
    private val repo: AppRepository,
    private val oldPassword: String,
    private val newPassword: String,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val showPassword: MutableState<Boolean>,
) {
    /**
     * Suspends without launching its own coroutine, so the caller supplies the scope. Busy is
     * reset after both the success and the failure branch.
     */
    suspend fun execute() {
        busy.value = true
        repo.changePassword(oldPassword, newPassword).onSuccess {
            Toast.makeText(context, "密码已更新", Toast.LENGTH_SHORT).show()
            showPassword.value = false
        }.onFailure {
            // A null error message falls back to a hint to check the old password.
            Toast.makeText(context, "改密码失败：${it.message ?: "请检查原密码"}", Toast.LENGTH_SHORT).show()
        }
        busy.value = false
    }
}
