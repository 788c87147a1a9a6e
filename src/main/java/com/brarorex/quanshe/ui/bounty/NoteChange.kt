/*
 * A one-argument callback that copies each received string into the note state.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class NoteChange(
    private val note: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        note.value = it
    }
}
