package com.brarorex.quanshe.ui.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.ScaleAndRotateTransformation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 视频压缩（H.264 + AAC，MP4）
 *
 * 说明：
 * - 读取视频宽高（MediaMetadataRetriever）
 * - 若最长边 > 720，则等比缩放到 720
 * - 码率固定 2 Mbps
 */
suspend fun compressVideo(
    ctx: Context,
    uri: Uri,
    outFile: File,
    onProgress: (Int) -> Unit = {}
): Boolean = withContext(Dispatchers.IO) {
    try {
        // Stale output is removed first so an old file is never taken for the new one.
        if (outFile.exists()) outFile.delete()

        // 宽高拿到再决定是否缩放
        val dims = videoDims(ctx, uri)

        // 视频缩放（可选）
        val effects = if (dims != null) {
            val (w, h) = dims
            val maxSide = maxOf(w, h)
            if (maxSide > 720) {
                // The same factor on both axes keeps the aspect ratio; 1920x1080 gives 0.375, so
                // 720x405.
                val scale = 720f / maxSide.toFloat()
                val scaleFx = ScaleAndRotateTransformation.Builder()
                    .setScale(scale, scale)
                    .build()
                Effects(emptyList(), listOf(scaleFx))
            } else null
        } else null

        // 编码参数：AVC(H.264) + AAC，码率 ~2Mbps
        // The listener reports the end of the export on the main thread: true when completed.
        val finished = CompletableDeferred<Boolean>()
        val transformer = Transformer.Builder(ctx)
            .setVideoMimeType(MimeTypes.VIDEO_H264)
            .setAudioMimeType(MimeTypes.AUDIO_AAC)
            .setEncoderFactory(
                DefaultEncoderFactory.Builder(ctx)
                    .setRequestedVideoEncoderSettings(
                        VideoEncoderSettings.Builder()
                            .setBitrate(2_000_000)
                            .build()
                    )
                    .build()
            )
            .addListener(object : Transformer.Listener {
                override fun onCompleted(composition: Composition, exportResult: ExportResult) { finished.complete(true) }
                override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) { finished.complete(false) }
            })
            .build()

        // 用 EditedMediaItem 包一层
        val edited = EditedMediaItem.Builder(MediaItem.fromUri(uri))
            .apply {
                if (effects != null) setEffects(effects)
            }
            .build()

        // The transformer runs on the main looper, so it is started (and cancelled) there.
        onMainLooper { transformer.start(edited, outFile.absolutePath) }

        // 等 listener 的结果；超时 8 分钟
        // 480,000 ms is eight minutes; on timeout the transform is cancelled and the file deleted.
        val done = withTimeoutOrNull(480_000L) { finished.await() } ?: false

        if (done && outFile.exists() && outFile.length() > 0L) {
            onProgress(100)
            true
        } else {
            // 失败则清理
            try { onMainLooper { transformer.cancel() } } catch (_: Exception) {}
            try { outFile.delete() } catch (_: Exception) {}
            false
        }
    } catch (e: Exception) {
        try { outFile.delete() } catch (_: Exception) {}
        false
    }
}

/** Runs [block] on the main looper's thread, posted to its handler, and returns what it gives or throws. */
private suspend fun <T> onMainLooper(block: () -> T): T {
    val result = CompletableDeferred<Result<T>>()
    Handler(Looper.getMainLooper()).post { result.complete(runCatching(block)) }
    return result.await().getOrThrow()
}

/** 读取视频宽高 */
private fun videoDims(ctx: Context, uri: Uri): Pair<Int, Int>? = try {
    MediaMetadataRetriever().use { mmr ->
        mmr.setDataSource(ctx, uri)
        // Missing or non-numeric metadata becomes 0, which makes the result null.
        val w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
        val h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        if (w > 0 && h > 0) w to h else null
    }
} catch (_: Exception) {
    null
}

/** 小工具：类似 use，结束时释放 retriever */
private inline fun <T> MediaMetadataRetriever.use(block: (MediaMetadataRetriever) -> T): T {
    try {
        return block(this)
    } finally {
        try { this.release() } catch (_: Exception) {}
    }
}
