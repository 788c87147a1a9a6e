/*
 * Image-viewer callback for chat bubbles that ignores its URL list and start index.
 */
package com.brarorex.quanshe.ui.domain

internal object ChatBubbleNoOpOpenViewer : (List<String>, Int) -> Unit {
    override fun invoke(imageUrls: List<String>, startIndex: Int) {}
}
