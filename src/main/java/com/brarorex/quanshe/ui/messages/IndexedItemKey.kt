/*
 * Turns a two-argument key function into an index-only key by looking up items[p1] first.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.FriendItem

private class IndexedItemKey(
    private val key: (Int, FriendItem) -> Any?,
    private val items: List<FriendItem>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(p1, items[p1])
}
