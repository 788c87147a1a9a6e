/*
 * Stores the typed bottom-line text, keeping only its first 60 characters.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.runtime.MutableState

internal class SeekNeverInput(private val neverState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        neverState.value =
            it.take(
                60
            )
    }
}
