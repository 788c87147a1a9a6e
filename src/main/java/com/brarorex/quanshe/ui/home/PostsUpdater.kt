/*
 * Writes a new like count and liked flag into matching posts of the list state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

internal class PostsUpdater(
    private val posts: MutableState<List<Post>>,
    private val post: Post,
) : (Int, Boolean) -> Unit {
    override fun invoke(i: Int, z: Boolean) {
        // Assigning a new list lets Compose see the change, and every entry with post's id is
        // updated.
        posts.value = posts.value.map { if (it.id == post.id) it.copy(likes = i, liked = z) else it }
    }
}
