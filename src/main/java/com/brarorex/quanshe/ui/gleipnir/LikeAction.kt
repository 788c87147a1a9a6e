/*
 * Adapts a like callback into a function object that forwards each call unchanged.
 */
package com.brarorex.quanshe.ui.gleipnir

internal class LikeAction(private val onLike: () -> Unit) : () -> Unit {
    override fun invoke() {
        onLike()
    }
}
