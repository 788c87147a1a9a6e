/*
 * Turns a per-item key function into an index lookup; an out-of-range i throws.
 */
package com.brarorex.quanshe.ui.messages

// 按索引取条目的 key
class ItemKeyMapper(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}
