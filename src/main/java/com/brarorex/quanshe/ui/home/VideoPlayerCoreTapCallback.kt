/*
 * Tap callback with an empty body; invoking it has no effect.
 */
package com.brarorex.quanshe.ui.home

internal object VideoPlayerCoreTapCallback : () -> Unit{
    override fun invoke() {
    }
}
