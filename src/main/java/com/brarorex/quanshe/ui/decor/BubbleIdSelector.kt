/*
 * Serves as the bubble row's item key, and Compose requires these ids to be unique within the row.
 */
package com.brarorex.quanshe.ui.decor

/** 气泡样式键选择器：返回 id */
internal object BubbleIdSelector : Function1<BubbleStyle, Any> {
    override fun invoke(it: BubbleStyle): Any = it.id
}
