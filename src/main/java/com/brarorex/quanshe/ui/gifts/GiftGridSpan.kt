/*
 * Adapts a span function taking the gift into the two-argument span callback a lazy grid expects.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.brarorex.quanshe.data.model.GiftItem

class GiftGridSpan(
    private val span:
        (
            LazyGridItemSpanScope, Int, GiftItem) -> GridItemSpan,
    private val items: List<GiftItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The index must lie within items, else the lookup throws.
   */
  override fun invoke(
      scope: LazyGridItemSpanScope,
      index: Int,
  ): GridItemSpan = span(scope, index, items[index])
}
