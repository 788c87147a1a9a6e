/*
 * Clears the selected relation and then forwards the user id to onOpenUser, so the selection is
 * reset before the user is opened.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class OpenUserFromRelationAction(
    private val onOpenUser: (String) -> Unit,
    private val relationWhich: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(p1: String) {
    relationWhich.value = null
    onOpenUser(p1)
  }
}
