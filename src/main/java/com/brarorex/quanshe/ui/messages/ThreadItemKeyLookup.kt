/*
 * Adapts an index-and-thread key function to an index-only lookup by reading the thread at that
 * index from the list.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmThread

private class ThreadItemKeyLookup(
    private val key: (Int, DmThread) -> Any,
    private val items: List<DmThread>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
