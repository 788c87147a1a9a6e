/*
 * Turns a span function that needs the item into the scope-and-index form the grid calls, by
 * fetching the item from items by index.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.brarorex.quanshe.data.model.AlbumItem

internal class PhotoGridSpanWrapper(
    private val span: LazyGridItemSpanScope.(Int, AlbumItem) -> GridItemSpan,
    private val items: List<AlbumItem>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        val item = items[index]
        // The call runs with scope as its receiver, so span can read the grid's line span values.
        return scope.span(index, item)
    }
}
