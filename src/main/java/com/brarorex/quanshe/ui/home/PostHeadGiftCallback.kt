/*
 * A gift callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.home

internal object PostHeadGiftCallback : (() -> Unit) {
    override fun invoke() {}
}
