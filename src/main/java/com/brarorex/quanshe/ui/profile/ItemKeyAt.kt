/*
 * Adapts a per-item key function to index lookup over the given list.
 */
package com.brarorex.quanshe.ui.profile

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
