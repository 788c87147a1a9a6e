/*
 * Turns a per-item key function into an index-based one over items.
 */
package com.brarorex.quanshe.ui.domain

internal class ItemKeyAtAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any {
        return key(items[idx])
    }
}
