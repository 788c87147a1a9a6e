package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.net.Uri
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

/** 选图上传：成功返回图片地址，读不到图、上传失败或地址为空时抛出。 */
internal object ImageUploadHelper {
    suspend fun uploadImage(ctx: Context, repo: AppRepository, uri: Uri): String {
        val part = buildPart(ctx, uri, "image") ?: throw IllegalStateException("读取图片失败")
        val url = repo.uploadImage(part, "image").getOrThrow().url
        if (url.isNullOrBlank()) throw IllegalStateException("上传失败")
        return url
    }
}
