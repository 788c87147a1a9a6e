/*
 * Opens the post behind a card by its id on click, ignoring posts without an id.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.DetailPost

internal class UserPostRowOpenPostFromCard(
    private val p: DetailPost,
    private val onOpenPost: (String) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        p.id?.let { onOpenPost(it) }
    }
}
