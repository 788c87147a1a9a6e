/*
 * Builds the DM gate's lazy row as a LazyListScope callback: one leading item, then an extra item
 * only while danglingGid holds a value, then one item per gift in the current list. The leading
 * item and every gift item share the pickedId and danglingGid states.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.ui.gifts.DmGateItemsContentTypeLambda as DmGateItemContentType
import com.brarorex.quanshe.ui.gifts.DmGateItemsDefaultKey as DmGateItemsDefaultContentType

/** Content of the gift row in the DM gate dialog: a leading tile, an optional dangling-gift tile, then one tile per gift. */
internal class DmGateRowContent(
    private val pickedId: MutableState<String?>,
    private val danglingGid: MutableState<String?>,
    private val gifts: MutableState<List<GiftItem>>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = { DmGateRowItemContent(pickedId, danglingGid) })
        // With danglingGid null, the row goes straight from the leading item to the gifts.
        if (danglingGid.value != null) {
            scope.item(content = ComposableSingletonsGiftDialogs.lambda8)
        }
        // The list is read once, so the count, content types and item lambdas all index the same
        // list; a 3-gift list gives indices 0 to 2.
        val nonTracking = gifts.value
        // With key null, the lazy list keys each item by its position.
        scope.items(
            count = nonTracking.size,
            key = null,
            contentType = DmGateItemContentType(DmGateItemsDefaultContentType, nonTracking),
            itemContent = { index -> DmGateItemContent(nonTracking[index], pickedId, danglingGid) },
        )
    }
}
