/*
 * Stores a non-blank name in memberCard; blank names leave the previous value unchanged.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class MemberCardAction(
  private val memberCard: MutableState<String?>
) : (String) -> Unit {
  override fun invoke(name: String) {
    if (name.isNotBlank()) memberCard.value = name
  }
}
