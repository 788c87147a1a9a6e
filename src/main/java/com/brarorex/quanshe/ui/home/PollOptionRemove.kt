/*
 * Click callback that drops the option at a fixed index from a copy of the poll options list and
 * writes the copy back.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollOptionRemove(
    private val idx: Int,
    private val pollOptionsState: MutableState<List<String>>,
) : Function0<Unit> {
    override  fun  invoke() {
        val list: MutableList<String> = readPollOptions(pollOptionsState).toMutableList()
        // removeAt shifts every later option down one place; an index past the end throws.
        list.removeAt(idx)
        writePollOptions(state = pollOptionsState, value = list)
    }
}
