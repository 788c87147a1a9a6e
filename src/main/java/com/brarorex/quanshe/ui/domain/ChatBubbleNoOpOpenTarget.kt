/*
 * Open-target callback for chat bubbles that ignores its string and does nothing.
 */
package com.brarorex.quanshe.ui.domain

internal object ChatBubbleNoOpOpenTarget : (String) -> Unit {
    override fun invoke(it: String) {}
}
