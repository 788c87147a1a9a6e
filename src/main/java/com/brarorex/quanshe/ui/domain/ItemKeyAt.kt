/*
 * Turns a per-item key function into a per-index one by reading items[i].
 */
package com.brarorex.quanshe.ui.domain

class ItemKeyAt(
    val key: Function1<Any?, Any>,
    val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
