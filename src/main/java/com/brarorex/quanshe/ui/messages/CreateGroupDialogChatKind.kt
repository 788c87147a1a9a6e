/*
 * Click action that sets the shared dialog kind state to "chat", so readers of that state
 * recompose.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 类型切换 chat。 */
internal class CreateGroupDialogChatKind(
    private val kindState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        kindState.value = "chat"
    }
}
