/*
 * Click handler that sets showGift to true; nothing here resets it.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class ShowGiftSetter(
    private val showGift: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowGift(showGift, true)
    }
}
