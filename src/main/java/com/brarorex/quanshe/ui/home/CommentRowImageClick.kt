/*
 * A no-argument click callback that passes its stored url to onImageClick.
 */
package com.brarorex.quanshe.ui.home

internal class CommentRowImageClick(
    private val onImageClick: (String) -> Unit,
    private val url: String,
) : () -> Unit {

    override fun invoke(): Unit = onImageClick(url)
}
