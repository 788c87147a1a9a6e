/*
 * Fills a lazy list with one PostCard per chat post, taking the posts from shared state each time
 * the builder is invoked. Image and video taps on a card are written into the viewer and
 * video-play states, so whatever observes those states can react to them.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainPost

internal class ChatPostsListBuilder(
    private val chatPostsState: MutableState<List<DomainPost>>,
    private val me: String,
    private val onOpen: (String) -> Unit,
    private val chatViewerState: MutableState<Pair<List<String>, Int>?>,
    private val chatVideoPlayState: MutableState<String?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The state is read once per call, so every item reflects the list as it stood at that
        // moment.
        val list = chatPostsState.value
        lazyColumn.items(
            list,
            key = DomainPostKey,
        ) { p ->
            PostCard(
                post = p,
                compact = false,
                currentAccountDid = me,
                onToggleBookmark = {},
                onOpen = this@ChatPostsListBuilder.onOpen,
                onOpenImage = {
                    this@ChatPostsListBuilder.chatViewerState.value = it
                },
                onOpenVideo = {
                    this@ChatPostsListBuilder.chatVideoPlayState.value = it
                },
            )
        }
    }
}
