/*
 * Size callback that discards both integer arguments and does nothing.
 */
package com.brarorex.quanshe.ui.home

internal object VideoPlayerCoreSizeCallback : (Int, Int) -> Unit{
    override fun invoke(p1: Int, p2: Int) {
    }
}
