/*
 * Opens one thread's dropdown by storing its peer key as the menu owner.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class OpenMenuAction(
    private val peerKey: String,
    private val menuFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        menuFor.value = peerKey
    }
}
