/*
 * Text-change callback that stores the new question only when it has 60 characters or fewer.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollQuestionChange(
    private val pollQuestionState: MutableState<String>,
) : Function1<String, Unit> {
    override  fun  invoke(it: String) {
        // Longer input is dropped whole rather than truncated, so the state keeps its previous
        // value.
        if (it.length <= 60) {
            writePollQuestion(state = pollQuestionState, value = it)
        }
    }
}
