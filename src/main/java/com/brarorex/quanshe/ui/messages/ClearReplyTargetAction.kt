/*
 * Callback object that, when invoked, resets the shared reply-target state holder to null.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ClearReplyTargetAction(
  private val replyTargetG: MutableState<com.brarorex.quanshe.data.model.GroupMessage?>
) : () -> Unit {
  override fun invoke() { replyTargetG.value = null }
}
