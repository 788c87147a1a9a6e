/*
 * Action that only raises the showUnlock flag and never clears it back to false.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// show-unlock action
class ShowUnlockSetter(private val showUnlock: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showUnlock.value = true
    }
}
