package com.brarorex.quanshe.ui.media

import androidx.compose.runtime.MutableState

// Text input change handler: keeps at most 40 characters.
class LimitToFortyChars(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Longer input is cut, not rejected: 45 typed characters keep the first 40.
        textState.value = value.take(40)
    }
}
