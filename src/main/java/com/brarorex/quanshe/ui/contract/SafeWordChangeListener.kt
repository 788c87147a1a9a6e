/*
 * Stores each new safe-word string in the shared safeWord state, replacing any previous value.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun SafeWordChangeListener(safeWord: MutableState<String>) {
    fun onSafeWordChange(it: String) {
        safeWord.value = it
    }
}
