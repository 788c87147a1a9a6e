/*
 * Confirms deactivation: it closes the dialog, then launches a request in the given scope to
 * deactivate the account. Busy stays true until the result toast is shown.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmDeactivate(
    private val scope: CoroutineScope,
    private val showDeact: MutableState<Boolean>,
    private val repo: AppRepository,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val onLogout: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The dialog closes right away, before the coroutine starts, rather than waiting for the
        // request.
        showDeact.value = false
        scope.launch {
            busy.value = true
            repo.deactivateAccount().onSuccess {
                Toast.makeText(context, "已提交注销，保重", Toast.LENGTH_LONG).show()
                // Logout runs only after a successful result.
                onLogout()     // 提交成功后直接登出
            }.onFailure {
                // A null message falls back to a prompt to try again later.
                Toast.makeText(context, "操作失败：${it.message ?: "稍后再试"}", Toast.LENGTH_SHORT).show()
            }
            busy.value = false
        }
    }
}
