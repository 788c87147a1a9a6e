/*
 * Index-to-key adapter for the lazy row; an index outside items makes the lookup throw.
 */
package com.brarorex.quanshe.ui.decor

/** 气泡项键选择器：按下标取项后交给 key */
internal class BubbleItemKey(
    private val key: Function1<BubbleStyle, Any>,
    private val items: List<BubbleStyle>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key(items[index])
}
