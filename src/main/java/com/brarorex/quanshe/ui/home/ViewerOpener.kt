/*
 * Fills the viewer state with a post's image list and start index i, after resetting flashPid to
 * empty and flashLeft to -1.0.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

internal class ViewerOpener(
    private val post: Post,
    private val flashPid: MutableState<String>,
    private val flashLeft: MutableState<Double>,
    private val viewerUrls: MutableState<List<String>>,
    private val viewerIndex: MutableState<Int>,
    private val viewerWm: MutableState<Pair<String, String>?>,
) : (List<String>, Int) -> Unit {
    override fun invoke(urls: List<String>, i: Int) {
        flashPid.value = ""
        flashLeft.value = -1.0
        viewerUrls.value = urls
        viewerIndex.value = i
        // The first part is anon, or author when anon is null, and a blank anon is kept; the
        // second part is author, and a missing author becomes an empty string.
        viewerWm.value = (post.anon ?: post.author.orEmpty()) to post.author.orEmpty()
    }
}
