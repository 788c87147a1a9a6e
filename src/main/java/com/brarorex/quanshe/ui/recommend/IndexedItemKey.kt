/*
 * Turns a two-argument key function into an index-only one by looking up the item at that index.
 */
package com.brarorex.quanshe.ui.recommend

import com.brarorex.quanshe.data.model.RecommendItem

class IndexedItemKey(
    private val key: (Int, RecommendItem) -> Any,
    private val items: List<RecommendItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
