/*
 * A vote callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.home

internal object PostHeadVoteCallback : (() -> Unit) {
    override fun invoke() {}
}
