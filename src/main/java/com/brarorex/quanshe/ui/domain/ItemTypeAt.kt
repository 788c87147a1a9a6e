/*
 * Returns the content type of the item at an index, using contentType on items[idx].
 */
package com.brarorex.quanshe.ui.domain

internal class ItemTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        return contentType(items[idx])
    }
}
