/*
 * Adapts a per-gift contentType function to the index-based form by looking up items[index]; the
 * index must be in range.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.GiftReceived

/** items() 的 contentType lambda：按下标取出礼物后求 contentType。 */
class ItemContentTypeLambda(
    private val contentType: (GiftReceived) -> Any?,
    private val items: List<GiftReceived>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
