/*
 * Forwards each changed note text, together with the note state, to setGiftSendSheetNote.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.runtime.MutableState

internal class NoteChangeHandler(private val note: MutableState<String>) {
    operator fun invoke(it: String) {
        setGiftSendSheetNote(note, it)
    }
}
