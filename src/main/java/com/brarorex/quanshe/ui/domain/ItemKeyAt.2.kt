package com.brarorex.quanshe.ui.domain

/**
 * The index must lie within items, or the list lookup throws.
 */
internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any {
        return key(items[idx])
    }
}
