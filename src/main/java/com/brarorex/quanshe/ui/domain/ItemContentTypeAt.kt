/*
 * Turns a per-item content-type function into a per-index one by reading items[i].
 */
package com.brarorex.quanshe.ui.domain

class ItemContentTypeAt(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
