/*
 * Uploads each picked URI one after another and gathers the returned URLs as image attachments. It
 * then passes the trimmed reply text and those attachments to onReply and clears the sending flag.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

internal suspend fun sendReply(
    picked: SnapshotStateList<Uri>,
    ctx: Context,
    repo: AppRepository,
    onReply: (String, List<Map<String, String>>) -> Unit,
    replyText: MutableState<String>,
    sending: MutableState<Boolean>
) {
    val atts = mutableListOf<Map<String, String>>()
    picked.forEach { uri ->
        val part = buildPart(ctx, uri, "image") ?: return@forEach
        // A failed upload adds nothing, and neither does a null or empty URL; with three picks and
        // one failure, atts ends up with two entries.
        repo.uploadImage(part, "image").onSuccess {
            val url = it.url ?: ""
            if (url.isNotEmpty()) atts.add(mapOf("url" to url, "kind" to "image"))
        }
    }
    // This runs even if every upload failed, so the text is sent with an empty attachment list.
    onReply(replyText.value.trim(), atts)
    sending.value = false
}
