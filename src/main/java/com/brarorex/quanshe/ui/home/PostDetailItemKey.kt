/*
 * Maps a list index to the non-null key computed from items[index].
 */
package com.brarorex.quanshe.ui.home

internal class PostDetailItemKey<T>(private val key: (T) -> Any, private val items: List<T>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
