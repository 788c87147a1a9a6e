/*
 * Returning null puts every bubble item into one shared content type.
 */
package com.brarorex.quanshe.ui.decor

/** 气泡项内容类型：恒 null */
internal object BubbleNullContentType : Function1<BubbleStyle, Any?> {
    override fun invoke(it: BubbleStyle): Any? = null
}
