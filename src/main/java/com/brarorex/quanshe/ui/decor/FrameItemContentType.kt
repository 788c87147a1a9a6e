/*
 * Adapts a per-frame contentType function to the index-based form that LazyListScope.items
 * expects, by reading items[index] first.
 */
package com.brarorex.quanshe.ui.decor

/** 头像框项内容类型：按下标取项后交给 contentType */
internal class FrameItemContentType(
    private val contentType: Function1<AvatarFrameStyle, Any?>,
    private val items: List<AvatarFrameStyle>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
