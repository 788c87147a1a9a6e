/*
 * Flips the shared anonymous flag on each call.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.runtime.MutableState

internal class SeekAnonToggle(private val anonState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        anonState.value = !anonState.value
    }
}
