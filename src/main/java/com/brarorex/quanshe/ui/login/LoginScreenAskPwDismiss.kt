package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Step: dialog dismiss — close the password dialog and continue as logged in.
 */
@Composable
internal fun rememberLoginScreenAskPwDismiss(
    onLoggedIn: () -> Unit,
    askPw: MutableState<Boolean>,
): () -> Unit = remember(onLoggedIn) {
    {
        // Dismissing skips setting a password but still goes on to the logged-in state.
        askPw.value = false
        onLoggedIn()
    }
}
