/*
 * Resets the selected relation to null each time it is called as a no-argument callback.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class ClearRelationWhichAction(
    private val relationWhich: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    relationWhich.value = null
  }
}
