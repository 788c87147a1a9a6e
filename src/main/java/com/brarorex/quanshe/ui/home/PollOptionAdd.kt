/*
 * Click callback that appends one empty string to the poll options list, read through
 * readPollOptions and written back whole.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollOptionAdd(
    private val pollOptionsState: MutableState<List<String>>,
) : Function0<Unit> {
    override  fun  invoke() {
        writePollOptions(
            state = pollOptionsState,
            value = readPollOptions(pollOptionsState) + "",
        )
    }
}
