/*
 * Callback setting showTransfer to true; Compose readers of that state then recompose.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ShowTransferAction(private val showTransfer: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showTransfer.value = true
  }
}
