package com.brarorex.quanshe.ui.gifts

import com.brarorex.quanshe.data.model.GiftItem

/** Maps a grid index to the content type of the gift at that index. */
class GiftSendItemContentType(
    private val contentType: Function1<GiftItem, Any?>,
    private val items: List<GiftItem>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        // Gifts sharing a content type can reuse each other's composition nodes.
        return contentType.invoke(items[i])
    }
}
