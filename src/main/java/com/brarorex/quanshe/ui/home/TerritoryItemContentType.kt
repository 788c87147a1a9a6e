/*
 * Looks up the item at an index and returns its content type from contentType.
 */
package com.brarorex.quanshe.ui.home

class TerritoryItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        return this.contentType.invoke(items[it])
    }
}
