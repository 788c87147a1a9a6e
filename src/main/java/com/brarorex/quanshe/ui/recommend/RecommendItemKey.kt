/*
 * Builds lazy-list keys from the index and the item's nick or anon.
 */
package com.brarorex.quanshe.ui.recommend

import com.brarorex.quanshe.data.model.RecommendItem

object RecommendItemKey : (Int, RecommendItem) -> Any {
    /**
     * Falls back from nick to anon to index, so index 3 with both null gives rec_3_3.
     */
    override fun invoke(index: Int, item: RecommendItem): Any =
        "rec_${index}_${item.nick ?: item.anon ?: index}"
}
