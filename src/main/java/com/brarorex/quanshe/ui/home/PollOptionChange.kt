/*
 * Edit callback that replaces the option at a fixed index with new text by copying the list and
 * writing the copy back.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PollOptionChange(
    private val idx: Int,
    private val pollOptionsState: MutableState<List<String>>,
) : Function1<String, Unit> {
    override  fun  invoke(v: String) {
        val list: MutableList<String> = readPollOptions(pollOptionsState).toMutableList()
        // Text longer than 40 characters is cut to its first 40; an idx outside the list throws.
        list[idx] = if (v.length > 40) v.take(40) else v
        writePollOptions(state = pollOptionsState, value = list)
    }
}
