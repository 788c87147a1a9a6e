/*
 * Adapts a per-style contentType function to the index-based form that LazyListScope.items
 * expects, by reading items[index].
 */
package com.brarorex.quanshe.ui.decor

/** 气泡项内容类型：按下标取项后交给 contentType */
internal class BubbleItemContentType(
    private val contentType: Function1<BubbleStyle, Any?>,
    private val items: List<BubbleStyle>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
