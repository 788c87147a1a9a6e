/*
 * Turns a span function that needs the item into one that takes only an index, by reading
 * items[index]; an out-of-range index throws.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// 按下标取出网格项并计算其 span
class StickerItemSpanLookup(
    private val span: (LazyGridItemSpanScope, Int, Pair<String, String>) -> GridItemSpan,
    private val items: List<Pair<String, String>>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
