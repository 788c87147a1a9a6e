/*
 * Text-field change handler that stores the typed member text as it is; the create action splits
 * it into ids.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 群成员 onValueChange。 */
internal class CreateGroupDialogMembersInput(
    private val membersState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        membersState.value = value
    }
}
