/*
 * Uploads a picked image and records its URL, holding uploading true for the whole attempt and
 * clearing err first so only this attempt's message remains. The content Uri is read fully into
 * memory, sent through uploadImage as a multipart part named file with a JPEG media type, and the
 * returned URL is merged into photos and cover. A null stream, a blank URL, a failed result and
 * any Exception thrown each leave a message in err.
 */
package com.brarorex.quanshe.ui.onboard

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 把选中的照片上传, 拿回 URL 加入 photos (去重, 最多 6 张); 封面为空时用这张做封面.
 */
internal suspend fun uploadPickedImage(
    ctx: Context, uri: Uri,
    repo: AppRepository,
    uploading: MutableState<Boolean>, err: MutableState<String?>,
    photos: MutableState<List<String>>, cover: MutableState<String>,
) {
    uploading.value = true; err.value = null
    try {
        // 读字节
        val bytes = ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null) {
            err.value = "读不到这张图，换一张试试"
        } else {
            val body = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
            // 文件名带时间戳
            val rand = System.currentTimeMillis()
            val part = MultipartBody.Part.createFormData(
                "file", "onboard_${rand}.jpg", body,
            )
            repo.uploadImage(part, category = "image").onSuccess { p ->
                val url = p.url.orEmpty()
                if (url.isNotBlank()) {
                    // With six photos already stored, the new URL is appended seventh and take(6)
                    // drops it, so the list stays as it was.
                    photos.value = (photos.value + url).distinct().take(6)
                    if (cover.value.isBlank()) cover.value = url
                } else {
                    err.value = "上传没拿到地址，重试一下"
                }
            }.onFailure { err.value = "上传失败：${it.message.orEmpty()}" }
        }
    } catch (e: Exception) {
        err.value = "读取图片失败"
    }
    // Reached after either branch or the catch, so the flag is cleared whether the upload worked
    // or not.
    uploading.value = false
}
