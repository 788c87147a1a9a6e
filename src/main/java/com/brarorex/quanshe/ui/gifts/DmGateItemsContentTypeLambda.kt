/*
 * Adapts a per-gift content type function to the index-based form lazy lists take, looking up each
 * gift by index.
 */
package com.brarorex.quanshe.ui.gifts

import com.brarorex.quanshe.data.model.GiftItem

class DmGateItemsContentTypeLambda(private val contentType: (GiftItem) -> Any?, private val items: List<GiftItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
