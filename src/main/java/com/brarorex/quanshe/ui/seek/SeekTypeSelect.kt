/*
 * Selects this chip by writing its key k into the shared type state.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.runtime.MutableState

internal class SeekTypeSelect(
    private val k: String,
    private val typeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        typeState.value = k
    }
}
