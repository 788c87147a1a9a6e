/*
 * Toggles one name in the picked set, with picked fixed when the action is built rather than read
 * again from atPicked.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class GroupAtToggleAction(private val picked: Boolean, private val n: String, private val atPicked: MutableState<Set<String>>) : () -> Unit {
    override fun invoke() {
        // Picked true removes n; false adds it, and adding a name already present leaves the Set
        // unchanged.
        atPicked.value = if (picked) atPicked.value - n else atPicked.value + n
    }
}
