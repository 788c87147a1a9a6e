/*
 * Builds the same "domain/$did" route as OpenDomainAction and hands it to onOpen.
 */
package com.brarorex.quanshe.ui.domain

internal class OpenDomainAltAction(
  private val onOpen: (String) -> Unit,
  private val did: String,
) : () -> Unit {
  override fun invoke() {
    onOpen("domain/$did")
  }
}
