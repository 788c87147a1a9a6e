/*
 * Maps a lazy-list index to its item's content type.
 */
package com.brarorex.quanshe.ui.friend

class ItemContentTypeLookup11(private val contentType: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
