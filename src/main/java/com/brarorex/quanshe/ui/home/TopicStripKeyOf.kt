/*
 * Returns key(items[it]); the index must lie within items.
 */
package com.brarorex.quanshe.ui.home

class TopicStripKeyOf(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(it: Int): Any {
        return key(items[it])
    }
}
