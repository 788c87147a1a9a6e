/*
 * Text-field change handler that stores the name untrimmed; the create action trims it before
 * calling onCreate.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 群名 onValueChange。 */
internal class CreateGroupDialogNameInput(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        nameState.value = value
    }
}
