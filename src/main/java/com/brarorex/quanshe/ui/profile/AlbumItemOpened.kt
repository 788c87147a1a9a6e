/*
 * Tap handler that sends a tapped grid cell either to the video-playback state or to the
 * image-viewer state, along with a start index.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.ui.util.fullUrl

/** 点格子：视频交给播放，图片进多图浏览器并定位到所点的那张。 */
internal class AlbumItemOpened(
    private val photos: List<AlbumItem>,
    private val videoUrlState: MutableState<String?>,
    private val viewerUrlsState: MutableState<List<String>?>,
    private val viewerIndexState: MutableState<Int>,
) : (AlbumItem) -> Unit {
    override fun invoke(opened: AlbumItem) {
        // Items whose url fullUrl cannot resolve are ignored entirely, so no state changes.
        val url = fullUrl(opened.url) ?: return
        if (opened.kind == "video") {
            videoUrlState.value = url
        } else {
            // The viewer list holds only non-video items, in photos order, and skips any whose url
            // does not resolve.
            val urls = photos.filter { it.kind != "video" }.mapNotNull { fullUrl(it.url) }
            viewerUrlsState.value = urls
            // indexOf matches the resolved url, and when it is absent (-1) the viewer starts at 0;
            // for example, the third resolvable image gives 2.
            viewerIndexState.value = urls.indexOf(url).coerceAtLeast(0)
        }
    }
}
