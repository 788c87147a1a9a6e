/*
 * Composable label for the name field whose text is chosen by the shared kind state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 群名 Label。 */
internal class CreateGroupDialogNameLabel(
    private val kindState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Every kind except "voice", including "chat", shows the group-name text.
        Text(if (kindState.value == "voice") "房间名" else "群名称")
    }
}
