package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

/** Update local like count and liked flag for a given post (by id) */
@Composable
internal fun UpdatePostFlags(
        posts: MutableState<List<Post>>,
        post: Post
): (Int, Boolean) -> Unit {
    // Matching is by id, so every entry with that id is updated. If post.id is null, every null-id
    // entry is updated.
    return { index, flagged ->
        posts.value = posts.value.map { p -> if (p.id == post.id) p.copy(likes = index, liked = flagged) else p }
    }
}
