/*
 * Stores a new answer only when it has 60 characters or fewer; longer input is dropped whole, not
 * truncated, so the field keeps its previous value.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class AnswerInputLambda(
    private val answer: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        if (v.length <= 60) answer.value = v
    }
}
