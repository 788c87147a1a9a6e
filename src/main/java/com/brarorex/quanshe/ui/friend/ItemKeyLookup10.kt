/*
 * Maps a lazy-list index to its item's key.
 */
package com.brarorex.quanshe.ui.friend

class ItemKeyLookup10(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
