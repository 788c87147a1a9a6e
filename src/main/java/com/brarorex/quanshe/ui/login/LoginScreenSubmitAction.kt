package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Step: check the new password length, then call setPassword and continue to the
 * logged-in state whether or not the call succeeds.
 */
@Composable
internal fun rememberLoginScreenSubmitAction(
    scope: CoroutineScope,
    newPw: MutableState<String>,
    error: MutableState<String>,
    askPw: MutableState<Boolean>,
    repo: AppRepository,
    onLoggedIn: () -> Unit,
    netErr: (Throwable) -> String,
): () -> Unit = remember(scope, repo, onLoggedIn) {
    {
        // Bounds are inclusive: lengths 6 and 32 pass, while 5 and 33 do not.
        if (newPw.value.trim().length >= 6 && newPw.value.trim().length <= 32) {
            scope.launch {
                repo.setPassword("", newPw.value.trim())
                    .onSuccess {
                        askPw.value = false
                        onLoggedIn()
                    }
                    .onFailure {
                        // A failed call still closes the dialog and goes on to the logged-in
                        // state, leaving only the error message.
                        error.value = "设置失败：" + netErr(it)
                        askPw.value = false
                        onLoggedIn()
                    }
            }
        } else {
            error.value = "密码要 6-32 位"
            // An out-of-range length leaves the dialog open so the input can be corrected.
        }
    }
}
