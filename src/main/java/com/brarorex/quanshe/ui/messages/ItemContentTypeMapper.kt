/*
 * Turns a per-item contentType function into an index lookup; i must be within items.
 */
package com.brarorex.quanshe.ui.messages

// 按索引取条目的 contentType
class ItemContentTypeMapper(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
