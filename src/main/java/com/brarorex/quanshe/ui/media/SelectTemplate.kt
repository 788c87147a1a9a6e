package com.brarorex.quanshe.ui.media

import androidx.compose.runtime.MutableState

// Selects the template with key k.
class SelectTemplate(
    private val k: String,
    private val templateState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Any TemplateOptionLabel whose k equals this value then shows as selected.
        templateState.value = k
    }
}
