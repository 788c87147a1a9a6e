package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Step: field edit — keep the new password field in sync.
 */
@Composable
internal fun rememberLoginScreenNewPwChange(
    newPw: MutableState<String>,
): (String) -> Unit = remember(newPw) {
    { it: String ->
        newPw.value = it
    }
}
