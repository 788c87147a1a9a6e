/*
 * Text-field callback that stores the draft description as typed; trimming happens only at
 * publish.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

private class UpdateDraftDescAction(private val draftDesc: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        draftDesc.value = value
    }
}
