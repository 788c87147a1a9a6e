/*
 * Uploads a chosen image and then adds the returned URL to the user's stickers, showing a toast
 * for each outcome. The uploading flag stays true for the whole flow. The sticker list is
 * refreshed through refreshStickers only when both the upload and the add succeed.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

import kotlinx.coroutines.CoroutineScope

/**
 * 选择并上传表情包图片。
 * 上传图片 → 拿到 URL → 加到表情包集合。
 */
internal suspend fun pickAndUploadSticker(
    ctx: Context,
    uri: Uri,
    repo: AppRepository,
    uploading: MutableState<Boolean>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    myStickers: MutableState<List<String>>,
) {
    uploading.value = true
    val part = buildPart(ctx, uri, "image")
    // If the image cannot be turned into a part, the flag is reset here, because this early return
    // skips the reset at the end.
    if (part == null) {
        Toast.makeText(ctx, "读取图片失败", Toast.LENGTH_SHORT).show()
        uploading.value = false
        return
    }
    val up = repo.uploadImage(part, "image")
    up.getOrNull()?.let { data ->
        val rawUrl = data.url ?: ""
        // A null URL becomes an empty string, so a successful upload that returns no usable URL is
        // still reported as an upload failure.
        if (rawUrl.isBlank()) {
            Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
        } else {
            val r = repo.stickerAdd(rawUrl)
            if (r.isSuccess) {
                Toast.makeText(ctx, "已加入表情包", Toast.LENGTH_SHORT).show()
                refreshStickers(scope, repo, loading, myStickers)
            }
            // When errMsg returns a blank text, ifBlank turns it into null so the fixed fallback
            // message is shown instead.
            r.exceptionOrNull()?.let { e ->
                Toast.makeText(ctx, errMsg(e).ifBlank { null } ?: "加入表情包失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
    up.exceptionOrNull()?.let { e ->
        Toast.makeText(ctx, errMsg(e).ifBlank { null } ?: "上传失败", Toast.LENGTH_SHORT).show()
    }
    uploading.value = false
}
