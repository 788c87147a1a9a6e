/*
 * Reads the State's URL value once when the retriever opens, and blurring always targets a fixed
 * 720×720 size.
 */
package com.brarorex.quanshe.ui.home

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.State
import coil.size.Size

// 从视频取一帧作缩略图，取不到返回 null；blur 时再做模糊处理。
internal suspend fun loadVideoThumb(authedUrl: State<String>, blur: Boolean): Bitmap? {
    // Exceptions from setDataSource or decoding become a null return, and the finally block still
    // releases the retriever in either case.
    val frame = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(authedUrl.value, emptyMap())
                frameAtTime
            } finally {
                release()
            }
        }
    }.getOrNull() ?: return null
    return if (blur) FlashBlurTransformation().transform(
        frame,
        Size(720, 720),
    ) else frame
}
