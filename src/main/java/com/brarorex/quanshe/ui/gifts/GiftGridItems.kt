/*
 * Adds gift cells to a lazy grid. It reads the gift list from shared state once per call,
 * registers one grid item per gift with a content type from GiftItemKey, and draws each cell with
 * GiftGridItemContent.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.ui.gifts.GiftSendDefaultContentType as GiftItemTypeLookup
import com.brarorex.quanshe.ui.gifts.GiftSendItemContentType as GiftItemKey

internal class GiftGridItems(
    private val gifts: MutableState<List<GiftItem>>,
    private val picked: MutableState<GiftItem?>,
) {
    operator fun invoke(lazyGrid: LazyGridScope) {
        // Using one snapshot keeps the item count, content type and cell content on the same list.
        val localGifts = giftSendSheetLambda1(gifts)
        lazyGrid.items(
            count = localGifts.size,
            contentType = GiftItemKey(GiftItemTypeLookup, localGifts)::invoke
        ) { gIndex ->
            GiftGridItemContent(localGifts, picked)(this, gIndex)
        }
    }
}
