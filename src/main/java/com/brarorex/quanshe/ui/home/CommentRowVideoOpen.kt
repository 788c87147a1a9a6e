/*
 * Opens a video by passing onOpen "video?u=" plus the URL-encoded item url. A null url is encoded
 * as an empty string.
 */
package com.brarorex.quanshe.ui.home

import android.net.Uri
import com.brarorex.quanshe.data.model.MediaItem

internal class CommentRowVideoOpen(
    private val onOpen: (String) -> Unit,
    private val item: MediaItem,
) : () -> Unit {

    override fun invoke(): Unit = onOpen("video?u=" + Uri.encode(item.url ?: ""))
}
