/*
 * Writes each edited text value straight into the shared draft state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DraftChangeAction(
    private val draft: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        draft.value = value
    }
}
