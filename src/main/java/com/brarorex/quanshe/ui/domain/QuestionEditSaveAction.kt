/*
 * Hands the edited text, trimmed of surrounding whitespace, to the save callback when invoked.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

class QuestionEditSaveAction(
    private val onSave: (String) -> Unit,
    private val textState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onSave(textState.value.trim())
    }
}
