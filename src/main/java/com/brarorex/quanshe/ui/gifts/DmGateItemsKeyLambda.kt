/*
 * Maps a list index to the key that the given function computes for that gift.
 */
package com.brarorex.quanshe.ui.gifts

import com.brarorex.quanshe.data.model.GiftItem

class DmGateItemsKeyLambda(private val key: (GiftItem) -> Any, private val items: List<GiftItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
