/*
 * Same index-to-gift adapter for keys; the key is non-null but is returned as Any?.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.GiftReceived

/** items() 的 key lambda：按下标取出礼物后求 key。 */
class ItemKeyLambda(
    private val key: (GiftReceived) -> Any,
    private val items: List<GiftReceived>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
