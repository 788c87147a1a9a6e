/*
 * Binds one message at construction, and each call sets pressTargetG to it, whereas
 * PressTargetAction takes the message per call.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class OpenPressTargetAction(
  private val m: com.brarorex.quanshe.data.model.GroupMessage,
  private val pressTargetG: MutableState<com.brarorex.quanshe.data.model.GroupMessage?>
) : () -> Unit {
  override fun invoke() { pressTargetG.value = m }
}
