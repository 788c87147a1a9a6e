/*
 * Fills the bubble lazy row from the DECOR_BUBBLES list. It wraps the id selector and the null
 * content type in index adapters. Every index is rendered through one shared BubbleItemContent.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/** 气泡横向列表内容构建器：items(列表 key | contentType | item) */
internal class BubbleItemsBuilder(
    private val prefs: DecorationPrefs,
    private val isMemberDelegate: MutableState<Boolean>,
    private val ctx: Context,
    private val gateDelegate: MutableState<DecorGate?>
) : Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        val items: List<BubbleStyle> = DECOR_BUBBLES
        val keySelector: Function1<BubbleStyle, Any> = BubbleIdSelector
        val contentType: Function1<BubbleStyle, Any?> = BubbleNullContentType
        val content = BubbleItemContent(
            items, this.prefs,
            this.isMemberDelegate, this.ctx, this.gateDelegate
        )
        // Passing items.size as the count keeps every index the adapters and content receive
        // inside DECOR_BUBBLES. Keys taken from ids let Compose keep per-item state when the list
        // changes order.
        lazyRow.items(
            items.size,
            BubbleItemKey(keySelector, items),
            BubbleItemContentType(contentType, items)
        ) { index -> content.invoke(this, index) }
    }
}
