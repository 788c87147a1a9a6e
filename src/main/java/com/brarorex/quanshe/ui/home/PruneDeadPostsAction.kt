package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository

internal class PruneDeadPostsAction(
    private val repo: AppRepository,
    private val cachedIds: List<String>,
) {
    // Drops posts whose ids the repository reports as dead; a failed check leaves the feed untouched.
    suspend operator fun invoke() {
        val dead = repo.pruneDead(cachedIds).getOrElse { return }
        // An empty result skips both the marking and the feed rewrite.
        if (dead.isNotEmpty()) {
            HomeFeedState.markDeadAll(dead)
            // Posts with a null id are matched as an empty string.
            HomeFeedState.posts.value = HomeFeedState.posts.value.filterNot { it.id.orEmpty() in dead }
        }
    }
}
