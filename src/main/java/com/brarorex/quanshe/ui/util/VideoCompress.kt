package com.brarorex.quanshe.ui.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.ScaleAndRotateTransformation
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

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
        // Stale output is removed first so its old size cannot look stable before the new write
        // starts.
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
            .build()

        // 用 EditedMediaItem 包一层
        val edited = EditedMediaItem.Builder(MediaItem.fromUri(uri))
            .apply {
                if (effects != null) setEffects(effects)
            }
            .build()

        transformer.start(edited, outFile.absolutePath)

        // 轮询输出文件大小来判断是否稳定（近似完成）；超时 8 分钟
        var lastSize = -1L
        // 480,000 ms is eight minutes; on timeout the transform is cancelled and the file deleted.
        val deadline = System.currentTimeMillis() + 480_000L
        var stableCount = 0
        var done = false
        // Completion is inferred, not signalled: four straight 400 ms polls with the same non-zero
        // size (about 1.6 s) count as done.
        while (System.currentTimeMillis() < deadline) {
            delay(400)
            val size = if (outFile.exists()) outFile.length() else 0L
            // A missing or empty file never counts as stable, so polling continues until data
            // appears or the deadline passes.
            if (size > 0L && size == lastSize) {
                stableCount++
                if (stableCount >= 4) {
                    // ~1.6s 稳定认为完成
                    done = true
                    break
                }
            } else {
                stableCount = 0
            }
            lastSize = size
        }

        if (done && outFile.exists() && outFile.length() > 0L) {
            onProgress(100)
            true
        } else {
            // 失败则清理
            try { transformer.cancel() } catch (_: Exception) {}
            try { outFile.delete() } catch (_: Exception) {}
            false
        }
    } catch (e: Exception) {
        try { outFile.delete() } catch (_: Exception) {}
        false
    }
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
