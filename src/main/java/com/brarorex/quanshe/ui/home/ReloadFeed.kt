/*
 * Wraps a feed reload as a no-argument callback, used by post cards after a block and by
 * DeleteConfirmAction after a takedown. It captures the feed filters (sort mode, following-only,
 * topic) and the output states (posts, error, loading, refreshing). Each invoke passes them to
 * reload, which reads the current values at that moment.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope

class ReloadFeed(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val sortMode: MutableState<String>,
    private val onlyFollowing: MutableState<Boolean>,
    private val topic: MutableState<String>,
    private val posts: MutableState<List<Post>>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() { reload(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing) }
}
