/*
 * Click action that sets the shared kind to "voice", which the name label reads to show the
 * room-name text.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 类型切换 voice。 */
internal class CreateGroupDialogVoiceKind(
    private val kindState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        kindState.value = "voice"
    }
}
