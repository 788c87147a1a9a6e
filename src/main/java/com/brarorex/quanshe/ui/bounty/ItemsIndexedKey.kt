/*
 * Builds a key for an index by passing the index and its list entry to the given function.
 */
package com.brarorex.quanshe.ui.bounty

private class ItemsIndexedKey(
    private val key: (Int, Map<String, String>) -> Any,
    private val items: List<Map<String, String>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
