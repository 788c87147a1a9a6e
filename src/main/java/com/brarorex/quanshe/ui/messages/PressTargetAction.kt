/*
 * Message callback that writes whichever message it receives into pressTargetG, replacing any
 * earlier value, so one instance serves every message.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class PressTargetAction(
  private val pressTargetG: MutableState<com.brarorex.quanshe.data.model.GroupMessage?>
) : (com.brarorex.quanshe.data.model.GroupMessage) -> Unit {
  override fun invoke(it: com.brarorex.quanshe.data.model.GroupMessage) { pressTargetG.value = it }
}
