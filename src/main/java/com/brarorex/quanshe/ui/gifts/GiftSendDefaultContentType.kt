package com.brarorex.quanshe.ui.gifts

import com.brarorex.quanshe.data.model.GiftItem

/** Default content type of the gift grid items: none. */
object GiftSendDefaultContentType : Function1<GiftItem, Nothing?> {
    override fun invoke(item: GiftItem): Nothing? {
        // Null gives every gift the same content type.
        return null
    }
}
