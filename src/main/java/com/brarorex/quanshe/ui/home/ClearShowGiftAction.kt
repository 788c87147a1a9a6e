/*
 * Sets the shared gift flag to false on each call, as a no-argument callback.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class ClearShowGiftAction(
    private val showGift: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showGift.value = false
  }
}
