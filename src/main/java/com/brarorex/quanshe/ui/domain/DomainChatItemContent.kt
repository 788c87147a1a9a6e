/*
 * Supplies the composable body for each chat row. Each index is looked up in items and drawn by
 * DomainChatBubble, and image-viewer and video taps are written into the two shared MutableState
 * holders.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.DomainPost

internal class DomainChatItemContent(
    private val items: List<DomainPost>,
    private val me: String,
    private val onOpen: (String) -> Unit,
    private val chatViewerDelegate: MutableState<Pair<List<String>, Int>?>,
    private val chatVideoPlayDelegate: MutableState<String?>,
) {
    /**
     * The viewer and video openers are remembered without keys, so an item keeps the wrappers
     * built on its first composition. A tap only writes state, so whatever reads those holders
     * reacts to it.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val post = items[index]
        val myKey = me
        val openTarget = onOpen
        val openViewer = remember { DomainChatViewerOpen(chatViewerDelegate) }
        val openVideo = remember { DomainVideoPlayOpen(chatVideoPlayDelegate) }
        DomainChatBubble(
            p = post,
            myPublicKeyRaw = myKey,
            onOpenTarget = openTarget,
            onOpenChatViewer = openViewer,
            onOpenChatVideoPlay = openVideo,
        )
    }
}
