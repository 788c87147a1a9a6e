/*
 * Jumps the staggered feed to its first item and wraps any failure in a Result.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

internal class ScrollFeedToTop(
    private val feedListState: LazyStaggeredGridState,
) {
    suspend operator fun invoke() = runCatching { feedListState.scrollToItem(0) }
}
