/*
 * Shared no-op callback for slots that need a () -> Unit.
 */
package com.brarorex.quanshe.ui.domain

internal object EmptyAction: () -> Unit {
  override fun invoke() { }
}
