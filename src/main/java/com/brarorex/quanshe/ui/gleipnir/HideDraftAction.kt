/*
 * Closes the draft view by setting the shared showDraft flag to false.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

private class HideDraftAction(private val showDraft: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDraft.value = false
    }
}
