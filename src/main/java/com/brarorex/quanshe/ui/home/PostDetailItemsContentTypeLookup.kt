/*
 * Turns a per-receipt content-type function into an index-based one by reading items at that
 * position; an index out of range throws.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.FlashReceipt

class PostDetailItemsContentTypeLookup(
    private val contentType: Function1<FlashReceipt, Any?>,
    private val items: List<FlashReceipt>,
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
