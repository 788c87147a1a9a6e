/*
 * Stores the given post in Compose state, so anything reading sharePost recomposes with it.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

internal class PostShareSelector(
    private val sharePost: MutableState<Post?>,
) : (Post) -> Unit {
    override fun invoke(it: Post) {
        sharePost.value = it
    }
}
