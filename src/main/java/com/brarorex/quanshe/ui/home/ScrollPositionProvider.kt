/*
 * Reads the grid's first visible item index and that item's scroll offset, returned as a pair in
 * the order ScrollPositionCollector stores them.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

class ScrollPositionProvider(
    private val feedListState: LazyStaggeredGridState
) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> =
        feedListState.firstVisibleItemIndex to feedListState.firstVisibleItemScrollOffset
}
