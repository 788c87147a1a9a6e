/*
 * A single shared no-argument callback whose invoke does nothing.
 */
package com.brarorex.quanshe.ui.match

object MatchScreenNoop : () -> Unit {
    override fun invoke() {}
}
