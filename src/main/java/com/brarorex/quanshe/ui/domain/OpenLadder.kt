/*
 * A callback that turns on the shared flag for the ladder view.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenLadder(
    private val showLadder: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLadder.value = true
    }
}
