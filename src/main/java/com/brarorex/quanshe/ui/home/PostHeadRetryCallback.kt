/*
 * A retry callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.home

internal object PostHeadRetryCallback : (() -> Unit) {
    override fun invoke() {}
}
