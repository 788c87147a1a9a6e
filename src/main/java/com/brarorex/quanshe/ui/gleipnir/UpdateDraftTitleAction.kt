/*
 * Stores the draft title as typed; blank and trim checks happen only when publishing.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

private class UpdateDraftTitleAction(private val draftTitle: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        draftTitle.value = value
    }
}
