package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.brarorex.quanshe.data.model.GiftItem

/** Maps a grid index to the span of the gift at that index. */
class GiftSendItemSpan(
    private val span: Function2<LazyGridItemSpanScope, GiftItem, GridItemSpan>,
    private val items: List<GiftItem>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan {
        // i must index items; the span depends on the gift and scope, never the index itself.
        return span.invoke(scope, items[i])
    }
}
