/*
 * Turns Coil painter states into loading and failure flags for one pager page. For flash content
 * it also sets the mediaReady and mediaFailed states that MediaReadyWaiter waits on.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

class PagerImageStateListener(
    private val isFlash: Boolean,
    private val page: Int,
    private val pagerState: PagerState,
    private val loading: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val mediaReady: MutableState<Boolean>,
    private val mediaFailed: MutableState<Boolean>
) : (AsyncImagePainter.State) -> Unit {
    override fun invoke(st: AsyncImagePainter.State) {
        loading.value = st is AsyncImagePainter.State.Loading
        failed.value = st is AsyncImagePainter.State.Error
        // Only the page currently shown updates the media flags. Success sets ready and clears
        // failed. Error sets failed and leaves ready unchanged.
        if (isFlash && page == pagerState.currentPage) {
            when {
                st is AsyncImagePainter.State.Success -> { mediaReady.value = true; mediaFailed.value = false }
                st is AsyncImagePainter.State.Error -> { mediaFailed.value = true }
            }
        }
    }
}
