/*
 * Index-based content type lookup; items[idx] throws IndexOutOfBoundsException when idx falls
 * outside the list.
 */
package com.brarorex.quanshe.ui.domain

internal class ItemTypeAtAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        return contentType(items[idx])
    }
}
