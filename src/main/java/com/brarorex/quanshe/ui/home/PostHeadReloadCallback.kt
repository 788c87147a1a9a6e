/*
 * A reload callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.home

internal object PostHeadReloadCallback : (() -> Unit) {
    override fun invoke() {}
}
