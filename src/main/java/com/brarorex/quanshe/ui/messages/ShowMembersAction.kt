/*
 * Callback that sets showMembers to true, and this class never resets it.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ShowMembersAction(
  private val showMembers: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() { showMembers.value = true }
}
