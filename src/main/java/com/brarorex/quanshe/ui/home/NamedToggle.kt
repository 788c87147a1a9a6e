/*
 * Callback object that forwards each Boolean it receives to writeNamed, updating the held named
 * state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class NamedToggle(
    private val namedState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override  fun  invoke(it: Boolean) {
        writeNamed(state = namedState, value = it)
    }
}
