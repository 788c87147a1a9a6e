/*
 * Callback that hides the answer prompt by setting its shown flag to false.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class HideAnswerLambda(
    private val showAnswer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnswer.value = false
    }
}
