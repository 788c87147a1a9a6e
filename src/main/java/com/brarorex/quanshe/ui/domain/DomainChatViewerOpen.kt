/*
 * Opens the chat image viewer by storing the url list and the starting index together in the
 * shared state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainChatViewerOpen(
    private val chatViewerDelegate: MutableState<Pair<List<String>, Int>?>,
) : Function2<List<String>, Int, Unit> {
    override fun invoke(urls: List<String>, index: Int) {
        chatViewerDelegate.value = urls to index
    }
}
