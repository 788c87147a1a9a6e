/*
 * Toggles one nick in the picked set, assigning a new set so Compose sees the change.
 */
package com.brarorex.quanshe.ui.messages

private class NickToggleAction(
    private val nick: String,
    private val picked: androidx.compose.runtime.MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        picked.value = if (nick in picked.value) picked.value - nick else picked.value + nick
    }
}
