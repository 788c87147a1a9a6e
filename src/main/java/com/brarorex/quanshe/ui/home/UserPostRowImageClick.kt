/*
 * Binds an image list and a tapped index into a no-argument click handler that forwards both.
 */
package com.brarorex.quanshe.ui.home

internal class UserPostRowImageClick(
    private val onImageClick: (List<String>, Int) -> Unit,
    private val imgUrls: List<String>,
    private val idx: Int,
) : () -> Unit {
    override operator fun invoke() =
        onImageClick(imgUrls, idx)
}
