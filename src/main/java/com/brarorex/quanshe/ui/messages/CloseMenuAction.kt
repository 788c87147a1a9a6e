/*
 * Clears the shared menu state so no thread's dropdown stays open.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val menuFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        menuFor.value = null
    }
}
