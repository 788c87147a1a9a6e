/*
 * Turns a per-receipt key function into an index-based lookup; the index must lie within items.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.FlashReceipt

class PostDetailItemsKeyLookup(
    private val key: Function1<FlashReceipt, Any>,
    private val items: List<FlashReceipt>,
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any = key(items[it])
}
