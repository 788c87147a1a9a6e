/*
 * Renders one image page of a horizontal pager. It loads urls[page] with Coil, lets the user
 * pinch-zoom between 1x and 4x, and overlays a spinner while loading or a failure message on
 * error. Each page keeps its own loading and failed flags. When isFlash is set, the current page
 * also copies its outcome into the shared mediaReady and mediaFailed states: straight from
 * onState, or through the LaunchedEffect for a page that finished while off-screen. Every composed
 * page reads retrySeed, so increasing it reloads them all. Call invoke inside a PagerScope with
 * the page index.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter

@OptIn(ExperimentalFoundationApi::class)
internal class HorizontalPagerPageContent(
    private val urls: List<String>,
    private val isFlash: Boolean,
    private val pagerState: PagerState,
    private val mediaReady: MutableState<Boolean>,
    private val mediaFailed: MutableState<Boolean>,
    private val retrySeed: MutableIntState
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun PagerScope.invoke(page: Int) {
            // Zoom is keyed on the page index, not the URL, so a page keeps its zoom while it
            // stays composed.
            val scale = remember(page) { mutableStateOf(1f) }
            // page must lie in 0 until urls.size, or this lookup throws.
            val url = urls[page]
            // These flags are keyed on url, so a new URL at this index starts as loading with no
            // failure. A retry is not a key, so the old flags stay until onState reports new
            // states.
            val loading = remember(url) { mutableStateOf(true) }
            val failed = remember(url) { mutableStateOf(false) }
            // A page that finished loading off-screen passes its result to the shared flags once
            // it becomes the current page; while it is current, onState below writes them.
            LaunchedEffect(pagerState.currentPage) {
                // The false flag is cleared before the true one is set, so the two shared flags
                // are never true together.
                if (isFlash && pagerState.currentPage == page && !loading.value) {
                    if (failed.value) {
                        mediaReady.value = false
                        mediaFailed.value = true
                    } else {
                        mediaFailed.value = false
                        mediaReady.value = true
                    }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // For example, with seed 2 the model is the URL plus "#r=2", a key that differs
                // from the plain URL and from every earlier seed.
                AsyncImage(
                    // A non-zero retry seed changes the model so the image is requested again
                    model = if (retrySeed.value == 0) {
                        urls[page]
                    } else {
                        "${urls[page]}#r=${retrySeed.value}"
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            scaleX = scale.value,
                            scaleY = scale.value
                        )
                        .pointerInput(Unit) {
                            // Only the zoom factor is used; pan and rotation are ignored. Each
                            // pinch multiplies the current scale and then clamps it, so 2 × 3
                            // becomes 4 and 1 × 0.5 becomes 1.
                            detectTransformGestures { _, _, zoom, _ ->
                                scale.value = (scale.value * zoom).coerceIn(1f, 4f)
                            }
                        },
                    onState = { state ->
                        if (isFlash && pagerState.currentPage == page) {
                            // Success and Error end loading and also update the shared flags.
                            // Every other state, such as Empty or Loading, only marks the page as
                            // loading.
                            when (state) {
                                is AsyncImagePainter.State.Success -> {
                                    loading.value = false
                                    failed.value = false
                                    mediaFailed.value = false
                                    mediaReady.value = true
                                }
                                is AsyncImagePainter.State.Error -> {
                                    loading.value = false
                                    failed.value = true
                                    mediaReady.value = false
                                    mediaFailed.value = true
                                }
                                else -> loading.value = true
                            }
                        } else {
                            // Off-screen pages, and all pages when isFlash is false, keep the
                            // result local; the LaunchedEffect above passes it on once the page is
                            // current.
                            when (state) {
                                is AsyncImagePainter.State.Success -> {
                                    loading.value = false
                                    failed.value = false
                                }
                                is AsyncImagePainter.State.Error -> {
                                    loading.value = false
                                    failed.value = true
                                }
                                else -> loading.value = true
                            }
                        }
                    },
                    contentScale = ContentScale.Fit
                )

                // Both overlays sit centred over the image. The Success and Error branches always
                // clear loading, so the spinner and the message do not show together after a final
                // state.
                if (loading.value) {
                    CircularProgressIndicator(color = Color.White)
                }
                if (failed.value) {
                    Text(
                        text = "图片加载失败\n可能已被删除，或你没有查看权限",
                        color = Color.White,
                        fontSize = 14.sp,
                        lineHeight = 22.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
    }
}
