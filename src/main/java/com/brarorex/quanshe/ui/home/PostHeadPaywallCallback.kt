/*
 * A paywall callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.home

internal object PostHeadPaywallCallback : (() -> Unit) {
    override fun invoke() {}
}
