/*
 * Opens a voice clip by passing onOpen "voice?u=" plus the URL-encoded item url. A null url is
 * encoded as an empty string.
 */
package com.brarorex.quanshe.ui.home

import android.net.Uri
import com.brarorex.quanshe.data.model.MediaItem

internal class CommentRowVoiceOpen(
    private val onOpen: (String) -> Unit,
    private val item: MediaItem,
) : () -> Unit {

    override fun invoke(): Unit = onOpen("voice?u=" + Uri.encode(item.url ?: ""))
}
