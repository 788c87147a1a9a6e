/*
 * Click handler that opens the image viewer on the grid's URLs, starting at index 0.
 */
package com.brarorex.quanshe.ui.home

internal class XhsCardGridOpen(
    private val onImageClick: (List<String>, Int) -> Unit,
    private val gridUrls: List<String>,
) : () -> Unit {
    override fun invoke() {
        onImageClick(gridUrls, 0)
    }
}
