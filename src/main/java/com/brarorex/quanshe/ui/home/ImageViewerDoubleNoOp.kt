/*
 * A (Double) -> Unit callback that ignores its value.
 */
package com.brarorex.quanshe.ui.home

object ImageViewerDoubleNoOp : (Double) -> Unit {
    override fun invoke(value: Double) {}
}
