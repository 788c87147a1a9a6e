/*
 * Stores the typed want text, keeping only its first 120 characters.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.runtime.MutableState

internal class SeekWantInput(private val wantState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        wantState.value =
            it.take(
                120
            )
    }
}
