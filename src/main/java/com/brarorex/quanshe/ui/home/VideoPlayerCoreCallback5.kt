package com.brarorex.quanshe.ui.home

/**
 * Does nothing when invoked; passing it makes this callback a no-op.
 */
private object VideoPlayerCoreCallback5 : () -> Unit{
    override fun invoke() {
    }
}
