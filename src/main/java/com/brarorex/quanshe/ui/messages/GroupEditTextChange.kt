/*
 * Value-change handler that copies each typed string into editText for the edit field.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class GroupEditTextChange(private val editText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        editText.value = it
    }
}
