/*
 * Uploads a picked video through uploadImage with the "video" type and stores the URL in
 * chatVideo. Every failure step ends in the same toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

suspend fun domainChatVideoPickerUpload(
    ctx: Context, uri: Uri, repo: AppRepository,
    chatVideo: MutableState<String?>,
) {
    val c = ctx
    val url = buildPart(c, uri, "video")?.let { part ->
        val up = repo.uploadImage(part, "video")
        up.getOrNull()?.url
    }
    // Assignment replaces any earlier value, so chatVideo holds at most one URL.
    if (!url.isNullOrBlank()) chatVideo.value = url
    else Toast.makeText(c, "视频读取失败", Toast.LENGTH_SHORT).show()
}
