/*
 * Gathers the dialog's name, member and kind states into a single onCreate call when the group is
 * created.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// ———— 新建群聊 Dialog ————
/** 建群：按逗号（含全角）或空白拆分成员，去空后回调 onCreate。 */
internal class CreateGroupDialogCreateAction(
    private val onCreate: (String, List<String>, String) -> Unit,
    private val membersState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val kindState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // For example, "a, b，c  d" gives [a, b, c, d], and a leading separator leaves an empty
        // first piece that the blank filter drops.
        val ids = Regex("[,，\\s]+").split(membersState.value).map { it.trim() }.filter { it.isNotBlank() }
        onCreate(nameState.value.trim(), ids, kindState.value)
    }
}
