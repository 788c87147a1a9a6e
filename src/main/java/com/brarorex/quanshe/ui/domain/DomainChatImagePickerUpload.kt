/*
 * Uploads a picked image and appends its URL to chatPicked. A null part, a failed upload and a
 * blank URL all end in the same toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

suspend fun domainChatImagePickerUpload(
    ctx: Context, uri: Uri,
    chatPicked: SnapshotStateList<String>, repo: AppRepository,
) {
    val c = ctx
    val url = buildPart(c, uri, "image")?.let { part ->
        val up = repo.uploadImage(part, "image")
        up.getOrNull()?.url
    }
    // Each successful pick appends, so picking the same image twice can add its URL twice.
    if (!url.isNullOrBlank()) chatPicked.add(url)
    else Toast.makeText(c, "图片读取失败", Toast.LENGTH_SHORT).show()
}
