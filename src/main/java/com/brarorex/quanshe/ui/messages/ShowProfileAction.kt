/*
 * Callback that sets showProfile to true on each call, and this class never clears it.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 切到群资料页。 */
internal class ShowProfileAction(
  private val showProfile: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() { showProfile.value = true }
}
