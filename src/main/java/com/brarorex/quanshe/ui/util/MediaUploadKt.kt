/*
 * Turns picked media into OkHttp multipart parts for upload. buildPart takes the MIME type from
 * the ContentResolver, derives the extension and upload type, and wraps a body that opens the Uri
 * only when OkHttp writes it; the length comes from uriSize. buildVideoPartFromFile streams a
 * local file as MP4. buildAvatarPart reads the whole image into memory, and decodeAvatarJpeg
 * rotates, downsizes and re-encodes it as JPEG. When that fails, the raw bytes are sent with an
 * extension from avatarExtFromMime. Each builder returns null instead of throwing.
 */
package com.brarorex.quanshe.ui.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.buffer
import okio.source

/**
 * 把多媒体选择的 Uri 构建为 multipart part（用于上传）。
 *
 * 特点：
 * - 走 OkHttp 流式上传（RequestBody.writeTo），不把文件 readBytes() 读进内存再 create()
 * - 可选上传进度回调 onProgress(0..100)，用于 UI 显示上传进度
 * - 构建过程中的异常（getType 为空、FileNotFound、权限等）均返回 null 而不会崩溃
 * - 文件名使用 "up_<时间戳>.<ext>" 这种纯 ASCII 名称
 */
suspend fun buildPart(
    ctx: Context,
    uri: Uri,
    kind: String = "image",
    onProgress: ((Int) -> Unit)? = null,
    fieldName: String = "file",
): MultipartBody.Part? = withContext(Dispatchers.IO) {
    return@withContext try {
        // 1) 识别 MIME 与扩展名
        val type = ctx.contentResolver.getType(uri) ?: ""
        // Voice always wins, and every video subtype maps to .mp4. For example, type "image/png"
        // gives ".png" and "image/png", while a null type with kind "image" gives ".jpg" and
        // "image/jpeg".
        val ext = when {
            kind == "voice" -> ".m4a"
            type.startsWith("video/") -> ".mp4"
            type.startsWith("image/") -> {
                val raw = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "jpg"
                ".${raw}"
            }
            else -> ".jpg"
        }
        val mediaType = when {
            kind == "voice" -> "audio/mp4"
            type.startsWith("video/") -> "video/mp4"
            type.startsWith("image/") -> type
            else -> "image/jpeg"
        }

        val fname = "up_${System.currentTimeMillis()}${ext}"
        // A null size becomes -1 below, which OkHttp treats as an unknown length.
        val contentLength = uriSize(ctx, uri)

        // 2) 流式 RequestBody；可选进度包装
        val raw = object : RequestBody() {
            override fun contentType(): MediaType? = mediaType.toMediaTypeOrNull()
            override fun contentLength(): Long = (contentLength ?: -1L)
            override fun writeTo(sink: BufferedSink) {
                // The stream is opened on each writeTo call, so a failure here happens at send
                // time and is outside this function's catch.
                val ins = ctx.contentResolver.openInputStream(uri) ?: throw IOException("无法读取所选文件")
                ins.use { it.source().buffer().use { src -> sink.writeAll(src) } }
            }
        }
        if (onProgress == null) {
            MultipartBody.Part.createFormData(fieldName, fname, raw)
        } else {
            MultipartBody.Part.createFormData(fieldName, fname, ProgressRequestBody(raw, onProgress))
        }
    } catch (_: Exception) {
        // 捕获 IOException、SecurityException 等，避免崩溃
        null
    }
}

/**
 * 获取 Uri 对应的文件大小（字节）；取不到或出错返回 null。
 * 先查文件描述符长度，取不到时再查询 _size 列。
 */
private fun uriSize(ctx: Context, uri: Uri): Long? {
    return try {
        ctx.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
            val len = afd.length
            // This return leaves uriSize through the inline use, and the descriptor is closed
            // first. A length of zero or less falls through to the size column.
            if (len > 0) return len
        }
        val proj = arrayOf(OpenableColumns.SIZE)
        ctx.contentResolver.query(uri, proj, null, null, null)?.use { c ->
            if (c.moveToFirst()) {
                // The projection holds only the size column, so its index is 0. A null or
                // non-positive value yields null.
                val idx = 0
                if (!c.isNull(idx)) c.getLong(idx).let { if (it > 0) it else null } else null
            } else null
        }
    } catch (_: Exception) { null }
}

/**
 * 直接从已准备好的文件构建视频上传 part（流式，支持进度）。
 */
suspend fun buildVideoPartFromFile(
    file: java.io.File,
    onProgress: ((Int) -> Unit)? = null,
): MultipartBody.Part? = withContext(Dispatchers.IO) {
    try {
        val name = "up_${System.currentTimeMillis()}.mp4"
        // The part name and MIME type are always MP4, whatever the file's real format.
        val body = file.asRequestBody("video/mp4".toMediaTypeOrNull())
        if (onProgress == null) {
            MultipartBody.Part.createFormData("file", name, body)
        } else {
            MultipartBody.Part.createFormData("file", name, ProgressRequestBody(body, onProgress))
        }
    } catch (_: Exception) { null }
}

/**
 * 头像：读入内存后用 [decodeAvatarJpeg] 统一为 JPEG 再上传；无法解码时（如 HEIC/AVIF）按原始字节与其图片 MIME 上传。
 */
suspend fun buildAvatarPart(
    ctx: Context,
    uri: Uri,
): MultipartBody.Part? = withContext(Dispatchers.IO) {
    val raw = runCatching { ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: return@withContext null
    // Input shorter than 12 bytes is rejected before any decoding is tried.
    if (raw.size < 12) return@withContext null
    val fromDecoder = runCatching { decodeAvatarJpeg(raw) }.getOrNull()
    val (bytes, ext, contentMime) = if (fromDecoder != null && fromDecoder.isNotEmpty()) {
        Triple(fromDecoder, "jpg", "image/jpeg")
    } else {
        // A missing or non-image type falls back to image/jpeg, so the extension and the
        // Content-Type stay consistent.
        val mt = runCatching { ctx.contentResolver.getType(uri) }.getOrNull()?.takeIf { it.startsWith("image/") } ?: "image/jpeg"
        Triple(raw, avatarExtFromMime(mt), mt)
    }
    try {
        val body = bytes.toRequestBody(contentMime.toMediaTypeOrNull())
        val fname = "avatar_${System.currentTimeMillis()}.$ext"
        MultipartBody.Part.createFormData("file", fname, body)
    } catch (_: Throwable) {
        null
    }
}

private fun decodeAvatarJpeg(raw: ByteArray): ByteArray? {
    val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
    android.graphics.BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
    val maxInPx = maxOf(bounds.outWidth, bounds.outHeight)
    // Doubles the power-of-two sample until the longest edge is at most 2160. For example, 5000 px
    // goes 5000, 2500, 1250, giving sample 4. If the bounds decode fails, the width and height
    // stay negative, sample stays 1, and the full decode below returns null.
    var sample = 1
    while (maxInPx / sample > 2160) sample *= 2
    val opts = android.graphics.BitmapFactory.Options().apply {
        inSampleSize = sample
        // RGB_565 halves the memory per pixel but drops alpha, so transparent areas do not survive
        // the JPEG.
        inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
    }
    var bmp = android.graphics.BitmapFactory.decodeByteArray(raw, 0, raw.size, opts) ?: return null
    val orientation = try {
        androidx.exifinterface.media.ExifInterface(
            java.io.ByteArrayInputStream(raw),
        ).getAttributeInt(
            androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
            androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL,
        )
    } catch (_: Throwable) { androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL }
    // Only pure rotations are handled; mirrored EXIF orientations fall to 0 and the image stays as
    // decoded.
    val deg = when (orientation) {
        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
    if (deg != 0f) {
        val m = android.graphics.Matrix().apply { postRotate(deg) }
        val rotated = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
        // createBitmap can return the same instance, so the source is recycled only when a new
        // bitmap came back.
        if (rotated != bmp) { bmp.recycle(); bmp = rotated }
    }
    val max = maxOf(bmp.width, bmp.height)
    if (max > 1080) {
        // Scales the longest edge down to 1080. For example, 2000x1500 gives s=0.54 and 1080x810.
        val s = 1080f / max
        val dw = (bmp.width * s).toInt().coerceAtLeast(1)
        val dh = (bmp.height * s).toInt().coerceAtLeast(1)
        val scaled = android.graphics.Bitmap.createScaledBitmap(bmp, dw, dh, true)
        if (scaled != bmp) { bmp.recycle(); bmp = scaled }
    }
    val bos = java.io.ByteArrayOutputStream()
    val ok = bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 88, bos)
    // Recycled after compression because the bytes are already in bos; a failed or empty encode
    // returns null so the caller uploads the raw bytes.
    bmp.recycle()
    if (!ok) return null
    val out = bos.toByteArray()
    return if (out.isEmpty()) null else out
}

/**
 * Compares case-insensitively; any type not listed, including image/jpeg, gets "jpg".
 */
private fun avatarExtFromMime(mime: String): String = when (mime.lowercase()) {
    "image/png" -> "png"
    "image/webp" -> "webp"
    "image/gif" -> "gif"
    "image/heic" -> "heic"
    "image/heif" -> "heif"
    "image/avif" -> "avif"
    "image/bmp", "image/x-ms-bmp" -> "bmp"
    "image/tiff" -> "tiff"
    else -> "jpg"
}
