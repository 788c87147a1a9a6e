/*
 * A click handler that closes the announcement, then calls onOpen with "post/" plus pid; for
 * example, pid 42 gives "post/42".
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class OpenPost(
    private val onOpen: (String) -> Unit,
    private val pid: String,
    private val showAnnounce: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnnounce.value = false
        onOpen("post/$pid")
    }
}
