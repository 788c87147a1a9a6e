/*
 * Draws one media attachment of a comment, chosen by index, as an image thumbnail, a video tile or
 * a voice pill, depending on the item's kind. The instance holds the media list and two callbacks.
 * Its composable invoke is called once per index with a lazy item scope. Each tap target is a
 * small callback object kept with remember. Image taps reach onImageClick with the resolved
 * address, and video or voice taps reach onOpen with a route string.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.MediaItem
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.util.fullUrl

internal class CommentRowMediaItem(
    private val legacy: List<MediaItem>,
    private val onImageClick: (String) -> Unit,
    private val onOpen: (String) -> Unit,
) {

    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        i: Int,
    ): Unit {
        // i must be a valid index into legacy, or this lookup throws.
        val m = legacy[i]
        // A missing url and a null result from fullUrl both fall back to an empty string. Only the
        // image branch uses this value. Video and voice pass the item's raw url on instead.
        val u = fullUrl(m.url ?: "") ?: ""
        // Any kind other than image or video, including null, is drawn as a voice entry.
        when (m.kind) {
            "image" -> {
                // Keyed on the handler and address, so the click object is rebuilt only when one
                // of them changes.
                val onClick = remember(onImageClick, u) { CommentRowImageClick(onImageClick, u) }
                AsyncImage(
                    model = u,
                    contentDescription = "评论图片",
                    modifier = Modifier
                        .widthIn(max = 180.dp)
                        .heightIn(max = 180.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onClick),
                    contentScale = ContentScale.Fit,
                )
            }
            "video" -> {
                val onClick = remember(onOpen, m) { CommentRowVideoOpen(onOpen, m) }
                Box(
                    modifier = Modifier
                        .size(width = 120.dp, height = 90.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(surfaceDarker)
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.Center,
                ) { Text("▶ 视频", color = textPrimary, fontSize = 12.sp) }
            }
            else -> {
                val onClick = remember(onOpen, m) { CommentRowVoiceOpen(onOpen, m) }
                Box(
                    modifier = Modifier
                        .size(width = 120.dp, height = 44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(surfaceDarker)
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.Center,
                ) { Text("语音", color = textPrimary, fontSize = 12.sp) }
            }
        }
    }
}
