package com.brarorex.quanshe.ui.recommend

import com.brarorex.quanshe.data.model.RecommendItem

class IndexedItemType(
    private val items: List<RecommendItem>
) : (Int) -> Any? {
    // No content type is used; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // The lookup still throws when index is past the list's end.
        items[index]
        return null
    }
}
