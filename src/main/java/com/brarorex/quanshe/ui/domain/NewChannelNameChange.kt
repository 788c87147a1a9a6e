package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** New-channel name OutlinedTextField onValueChange: `name = it`. */
class NewChannelNameChange(private val name: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the raw text untrimmed. Trimming happens only when the confirm button is clicked.
     */
    override fun invoke(it: String) {
        name.value = it
    }
}
