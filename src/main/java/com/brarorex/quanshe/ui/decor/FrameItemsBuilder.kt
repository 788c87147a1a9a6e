/*
 * Fills the avatar frame lazy row from the DECOR_FRAMES list. The key and content type are plain
 * lambdas adapted to indices, and every index renders through one shared FrameItemContent.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/** 头像框横向列表内容构建器：items(列表 key | contentType | item) */
internal class FrameItemsBuilder(
    private val prefs: DecorationPrefs,
    private val isMemberDelegate: MutableState<Boolean>,
    private val ctx: Context,
    private val gateDelegate: MutableState<DecorGate?>
) : Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        val items: List<AvatarFrameStyle> = DECOR_FRAMES
        // The frame id is the row key, so ids must be unique within DECOR_FRAMES, as Compose
        // requires.
        val keySelector: (AvatarFrameStyle) -> Any = { it.id }
        // A null content type puts every frame item into one shared type.
        val contentType: (AvatarFrameStyle) -> Any? = { null }
        val content = FrameItemContent(
            items, this.prefs,
            this.isMemberDelegate, this.ctx, this.gateDelegate
        )
        // With items.size as the count, every index passed to the key lambda, the content-type
        // adapter and the content stays inside DECOR_FRAMES.
        lazyRow.items(
            items.size,
            { index: Int -> keySelector(items[index]) },
            FrameItemContentType(contentType, items)
        ) { index -> content.invoke(this, index) }
    }
}
