/*
 * Callback passing the route "domain/" plus did to onOpen; for example, did "42" gives
 * "domain/42".
 */
package com.brarorex.quanshe.ui.domain

internal class OpenDomainAction(
  private val onOpen: (String) -> Unit,
  private val did: String,
) : () -> Unit {
  override fun invoke() {
    onOpen("domain/$did")
  }
}
