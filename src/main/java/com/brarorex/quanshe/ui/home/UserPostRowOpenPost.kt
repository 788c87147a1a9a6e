/*
 * Opens a post by its id on click, and ignores posts that lack an id.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.DetailPost

internal class UserPostRowOpenPost(
    private val p: DetailPost,
    private val onOpenPost: (String) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        p.id?.let { onOpenPost(it) }
    }
}
