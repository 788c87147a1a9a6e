/*
 * Adapts a per-item content-type function to index lookup; an out-of-range index throws.
 */
package com.brarorex.quanshe.ui.profile

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
