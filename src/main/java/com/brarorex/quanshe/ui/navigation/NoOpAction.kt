/*
 * Supplies one shared zero-argument callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.navigation

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
