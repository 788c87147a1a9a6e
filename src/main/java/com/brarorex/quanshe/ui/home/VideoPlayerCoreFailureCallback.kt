/*
 * Failure callback with an empty body; invoking it has no effect.
 */
package com.brarorex.quanshe.ui.home

internal object VideoPlayerCoreFailureCallback : () -> Unit{
    override fun invoke() {
    }
}
