/*
 * Shows a full-screen dialog with a horizontal pager of images, an optional rotated watermark, and
 * either a page counter or, in flash mode, a countdown. In flash mode a LaunchedEffect waits on
 * MediaReadyWaiter, records startedAt, counts whole seconds down and then calls onDismiss. A retry
 * bumps retrySeed, which restarts that effect. A DisposableEffect passes flashLeft, onFlashEnd and
 * startedAt to FlashEndDisposable when the viewer leaves. All per-view state is keyed on urls, so
 * a new list resets it.
 */
package com.brarorex.quanshe.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay
import com.brarorex.quanshe.ui.theme.Gold as gold

/**
 * 全屏看图：左右翻页、双指缩放。
 * 闪照模式（[flashPid] 非空）：图片加载成功后才开始倒计时 [flashLeft] 秒，到点自动关闭；
 * 离开时通过 [onFlashEnd] 报告实际观看秒数。[watermark] 非空时铺一层水印（显示名, 作者）。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageViewer(
    urls: List<String>,
    startIndex: Int,
    onDismiss: () -> Unit,
    flashPid: String? = null,
    flashLeft: Double = -1.0,
    watermark: Pair<String, String>? = null,
    onFlashEnd: (Double) -> Unit = ImageViewerDoubleNoOp,
) {
    // An empty list renders nothing, which also keeps lastIndex from being -1 in the coerceIn
    // below.
    if (urls.isEmpty()) return
    // Flash mode needs both a non-blank pid and a positive time; the default -1.0 gives a normal
    // view.
    val isFlash = !flashPid.isNullOrBlank() && flashLeft > 0
    // The start page is clamped: startIndex 5 with 3 urls opens page 2, and -1 opens page 0.
    val pagerState = rememberPagerState(startIndex.coerceIn(0, urls.lastIndex), pageCount = PageCount(urls))
    val mediaReady = remember(urls) { mutableStateOf(false) }
    val mediaFailed = remember(urls) { mutableStateOf(false) }
    val retrySeed = remember(urls) { mutableIntStateOf(0) }
    val startedAt = remember(urls) { mutableLongStateOf(0L) }
    // Only whole seconds are counted: flashLeft 3.7 counts 3 down, and a value between 0 and 1
    // counts nothing, so the viewer closes as soon as media is ready.
    val secondsLeft = remember(urls) { mutableIntStateOf(flashLeft.toInt()) }

    if (isFlash) {
        // 媒体就绪才计时；失败不计时，可重试
        LaunchedEffect(urls, retrySeed.intValue) {
            // Counting starts only when the waiter returns true; otherwise this run ends with no
            // timer until retrySeed changes.
            if (MediaReadyWaiter(mediaReady, mediaFailed).invoke()) {
                startedAt.longValue = System.currentTimeMillis()
                while (secondsLeft.intValue > 0) {
                    // One tick per second, and each tick updates the label at the top.
                    delay(1000)
                    secondsLeft.intValue -= 1
                }
                // When time runs out the viewer closes itself through the same onDismiss the user
                // would trigger.
                onDismiss()
            }
        }
        // Keyed on urls, so disposal runs when the viewer leaves or receives a new list.
        DisposableEffect(urls) { FlashEndDisposable(flashLeft, onFlashEnd, startedAt) }
    }
    // The system back action closes the viewer.
    BackHandler(onBack = onDismiss)

    // Platform default width is turned off so the black box fills the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Page content is built once here with the shared ready, failed and retry states, then
            // invoked for each pager page.
            val page = HorizontalPagerPageContent(urls, isFlash, pagerState, mediaReady, mediaFailed, retrySeed)
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { i ->
                with(page) { invoke(i) }
            }
            // The watermark sits centered over every page at low opacity, tilted 30 degrees.
            if (watermark != null) {
                Text(
                    "${watermark.first} · ${watermark.second}",
                    color = Color.White.copy(alpha = 0.18f), fontSize = 22.sp,
                    modifier = Modifier.align(Alignment.Center).rotate(-30f),
                )
            }
            if (isFlash) {
                // Shows 加载中… until media is ready, then the seconds left.
                Text(
                    if (mediaReady.value) "${secondsLeft.intValue}s" else "加载中…",
                    color = gold, fontSize = 14.sp,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 24.dp),
                )
                // Retry appears only after a failure; RetryClick receives the failed, ready and
                // seed states, and a seed change restarts the timer effect.
                if (mediaFailed.value) {
                    Text(
                        "重试", color = gold, fontSize = 15.sp,
                        modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp)
                            .clickable(onClick = RetryClick(mediaFailed, mediaReady, retrySeed)).padding(12.dp),
                    )
                }
            } else if (urls.size > 1) {
                // The counter is 1-based, so currentPage 0 of 3 reads "1 / 3"; it is hidden in
                // flash mode and for a single image.
                Text(
                    "${pagerState.currentPage + 1} / ${urls.size}", color = Color.White, fontSize = 13.sp,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 24.dp),
                )
            }
            Icon(
                Icons.Filled.Close, null, tint = Color.White,
                modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).size(28.dp).clickable(onClick = onDismiss),
            )
        }
    }
}
