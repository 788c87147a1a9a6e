/*
 * Sets the shared showEdit flag to false; composables reading that state then recompose.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun HideEditAction(showEdit: MutableState<Boolean>) {
    fun hideEdit() {
        showEdit.value = false
    }
}
