/*
 * Writes typed text into the shared state, cut to its first 60 characters.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

class QuestionEditTakeAction(
    private val textState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(t: String) {
        textState.value = t.take(60)
    }
}
