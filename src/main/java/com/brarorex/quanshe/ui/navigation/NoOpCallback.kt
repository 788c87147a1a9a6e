/*
 * Supplies another shared zero-argument callback whose invocation does nothing at all.
 */
package com.brarorex.quanshe.ui.navigation

private object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
