/*
 * Uploads the picked URIs one at a time and classifies each as video or image by MIME type. It
 * collects the url and kind of each successful upload and appends them to payMedia in one write.
 * It then clears uploadingMedia and shows a toast if nothing succeeded.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

/**
 * 逐个上传所选图片/视频，把成功项的 url 与 kind 追加到 payMedia。
 */
suspend fun uploadBountyMedia(
    uris: List<Uri>,
    ctx: Context,
    repo: AppRepository,
    payMedia: MutableState<List<Map<String, String>>>,
    uploadingMedia: MutableState<Boolean>,
) {
    val newItems = ArrayList<Map<String, String>>()
    for (uri in uris) {
        // An unknown MIME type becomes an empty string, so it is treated as an image.
        val mime = ctx.contentResolver.getType(uri) ?: ""
        val kind = if (mime.startsWith("video/")) "video" else "image"
        // If no part can be built, this URI is skipped without any message.
        val part = buildPart(ctx, uri, kind) ?: continue
        val upResult = repo.uploadImage(part, kind)
        if (upResult.isSuccess) {
            val u = upResult.getOrThrow()
            if (!u.url.isNullOrEmpty()) {
                // The kind returned by the server overrides the local guess when it is present.
                newItems.add(mapOf("url" to u.url, "kind" to (u.kind ?: kind)))
            }
        }
    }
    // Appends to the existing list, keeping earlier items and the order of uris.
    payMedia.value = payMedia.value + newItems
    uploadingMedia.value = false
    // Shows the toast only when no upload succeeded, including when uris is empty. Partial
    // failures stay silent.
    if (newItems.isEmpty()) Toast.makeText(ctx, "上传失败，请重试", Toast.LENGTH_SHORT).show()
}
