/*
 * Click handler that only sets showQuestionEdit to true; nothing here resets it.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ShowQuestionEditAction(private val showQuestionEdit: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showQuestionEdit.value = true
    }
}
