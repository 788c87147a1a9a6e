/*
 * Callback that passes each Boolean it receives to writePollMulti, updating the held poll-multi
 * state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollMultiToggle(
    private val pollMultiState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override  fun  invoke(it: Boolean) {
        writePollMulti(state = pollMultiState, value = it)
    }
}
