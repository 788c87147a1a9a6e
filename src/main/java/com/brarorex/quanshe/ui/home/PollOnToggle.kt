/*
 * Callback that forwards each received Boolean to writePollOn for the held state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollOnToggle(
    private val pollOnState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override  fun  invoke(it: Boolean) {
        writePollOn(state = pollOnState, value = it)
    }
}
