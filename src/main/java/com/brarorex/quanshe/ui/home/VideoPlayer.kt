package com.brarorex.quanshe.ui.home

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Rational
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 内嵌视频播放（系统 MediaPlayer，经 VideoView 承载）：首帧前显示缩略图，右上角可切全屏横屏。
 * [onReady] 在可播放时回调；[onFailure] 在播放出错时回调。
 */
@Composable
fun VideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    onReady: () -> Unit = VideoPlayerReadyCallback,
    onFailure: () -> Unit = VideoPlayerFailureCallback,
) {
    val expanded = remember(url) { mutableStateOf(false) }
    val vidSize = remember(url) { mutableStateOf(Rational(16, 9)) }
    Box(modifier.background(Color.Black)) {
        if (!expanded.value) VideoPlayerCore(
            url, Modifier.fillMaxSize(),
            onReady = onReady, onFailure = onFailure, onSize = VideoSizeChanged(vidSize),
        )
        Icon(
            Icons.Filled.Fullscreen, null, tint = Color.White,
            modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(26.dp).clickable { expanded.value = true },
        )
    }
    if (expanded.value) {
        val act = LocalContext.current as? Activity
        Dialog(onDismissRequest = VideoPlayerDismiss(expanded), properties = DialogProperties(usePlatformDefaultWidth = false)) {
            DisposableEffect(act, effect = FullscreenVideoEffect(act))
            Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
                VideoPlayerCore(url, Modifier.fillMaxWidth().aspectRatio(vidSize.value.toFloat()))
                Icon(
                    Icons.Filled.Close, null, tint = Color.White,
                    modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).size(28.dp)
                        .clickable(onClick = VideoPlayerDismiss(expanded)),
                )
            }
        }
    }
}

@Composable
internal fun VideoPlayerCore(
    url: String,
    modifier: Modifier = Modifier,
    onReady: () -> Unit = VideoPlayerCoreReadyCallback,
    onFailure: () -> Unit = VideoPlayerCoreFailureCallback,
    onSize: (Int, Int) -> Unit = VideoPlayerCoreSizeCallback,
    onCompletion: () -> Unit = VideoPlayerCoreCompletionCallback,
    onTap: () -> Unit = VideoPlayerCoreTapCallback,
) {
    val full = remember(url) { fullUrl(url) ?: url }
    val ready = remember(url) { mutableStateOf(false) }
    val failed = remember(url) { mutableStateOf(false) }
    val thumb = remember(url) { mutableStateOf<Bitmap?>(null) }
    val authedUrl = rememberUpdatedState(full)
    val cbReady = rememberUpdatedState(onReady)
    val cbFail = rememberUpdatedState(onFailure)
    val cbSize = rememberUpdatedState(onSize)
    val cbDone = rememberUpdatedState(onCompletion)
    LaunchedEffect(url) { thumb.value = loadVideoThumb(authedUrl, false) }
    Box(modifier.clickable(onClick = onTap), contentAlignment = Alignment.Center) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { c ->
                VideoView(c).apply {
                    setMediaController(MediaController(c).also { it.setAnchorView(this) })
                    setOnPreparedListener { mp ->
                        ready.value = true
                        cbSize.value(mp.videoWidth, mp.videoHeight)
                        cbReady.value()
                        start()
                    }
                    setOnErrorListener { _, _, _ ->
                        failed.value = true
                        cbFail.value()
                        true
                    }
                    setOnCompletionListener { cbDone.value() }
                    setVideoURI(Uri.parse(full))
                }
            },
            onRelease = { it.stopPlayback() },
        )
        val t = thumb.value
        if (!ready.value && t != null) {
            Image(t.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        if (failed.value) Text("视频加载失败", color = textSecondary, fontSize = 13.sp)
    }
}

/**
 * 路由 video?u=<url> / voice?u=<url> 的全屏播放页。
 */
@Composable
fun MediaPlayerScreen(route: String, onBack: () -> Unit) {
    val url = Uri.decode(route.substringAfter("?u=", ""))
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (route.startsWith("video")) {
            VideoPlayer(url, Modifier.fillMaxSize())
        } else {
            Column(Modifier.align(Alignment.Center).padding(24.dp)) {
                VoicePlayer(fullUrl(url) ?: url)
            }
        }
        Icon(
            Icons.Filled.Close, null, tint = Color.White,
            modifier = Modifier.align(Alignment.TopStart).padding(16.dp).size(28.dp).clickable(onClick = onBack),
        )
    }
}
