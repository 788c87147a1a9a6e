/*
 * Closes the @ picker by setting showAtPicker false and leaves the atPicked selection as it is.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class GroupAtPickerDismiss(private val showAtPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAtPicker.value = false
    }
}
