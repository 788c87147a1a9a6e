package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

/**
 * Opens the photo viewer with the given images and start index, using the post as watermark author
 * info.
 */
@Composable
internal fun OpenViewerAction(
        post: Post,
        viewerFlashPid: MutableState<String>,
        viewerFlashLeft: MutableState<Double>,
        viewerUrls: MutableState<List<String>>,
        viewerIndex: MutableState<Int>,
        viewerWm: MutableState<Pair<String, String>>
): (List<String>, Int) -> Unit =
        { urls, startIndex ->
            viewerFlashPid.value = ""
            viewerFlashLeft.value = -1.0
            viewerUrls.value = urls
            viewerIndex.value = startIndex
            viewerWm.value =
                    (post.anon ?: post.author ?: "") to (post.author ?: "")
        }
