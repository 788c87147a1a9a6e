/*
 * Jumps the staggered feed to item zero and catches any failure into a Result.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

internal class ScrollFeedToTopRetry(
    private val feedListState: LazyStaggeredGridState,
) {
    suspend operator fun invoke() = runCatching { feedListState.scrollToItem(0) }
}
