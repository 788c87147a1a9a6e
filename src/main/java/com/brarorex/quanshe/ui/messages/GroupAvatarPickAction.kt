/*
 * Uploads a picked image and saves its URL as the group avatar, holding uploadingAvatar true
 * meanwhile; each failing step shows a toast, and onChanged runs only when groupUpdate succeeds.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

internal suspend fun groupAvatarPickAction(
    ctx: Context,
    uri: Uri,
    repo: AppRepository,
    uploadingAvatar: MutableState<Boolean>,
    gid: String,
    onChanged: () -> Unit,
) {
    uploadingAvatar.value = true
    val part = buildPart(ctx, uri, "image")
    if (part == null) {
        Toast.makeText(ctx, "读取图片失败", Toast.LENGTH_SHORT).show()
        uploadingAvatar.value = false
        return
    }
    val up = repo.uploadImage(part)
    if (up.isSuccess) {
        // A null url becomes blank, so it takes the upload-failed branch below.
        val url = up.getOrNull()!!.url ?: ""
        if (url.isNotBlank()) {
            val r = repo.groupUpdate(gid, avatar = url)
            if (r.isSuccess) onChanged()
            r.onFailure { Toast.makeText(ctx, it.message ?: "设置群头像失败", Toast.LENGTH_SHORT).show() }
        } else {
            Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(ctx, up.exceptionOrNull()!!.message ?: "上传失败", Toast.LENGTH_SHORT).show()
    }
    // Reached after every branch except the early return, which clears the flag itself.
    uploadingAvatar.value = false
}
