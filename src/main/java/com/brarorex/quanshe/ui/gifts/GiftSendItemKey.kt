package com.brarorex.quanshe.ui.gifts

import com.brarorex.quanshe.data.model.GiftItem

/** Maps a grid index to the key of the gift at that index. */
class GiftSendItemKey(
    private val key: Function1<GiftItem, Any>,
    private val items: List<GiftItem>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any {
        // Keys follow the gift itself, so they survive reordering of items.
        return key.invoke(items[i])
    }
}
