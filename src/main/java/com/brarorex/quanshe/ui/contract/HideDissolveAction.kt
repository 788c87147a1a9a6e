/*
 * Sets the shared showDissolve state to false, so composables reading it recompose with it off.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun HideDissolveAction(showDissolve: MutableState<Boolean>) {
    fun hideDissolve() {
        showDissolve.value = false
    }
}
