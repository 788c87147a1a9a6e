/*
 * Turns a per-item content-type function into an index lookup; out-of-range indexes throw.
 */
package com.brarorex.quanshe.ui.home

class ItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
            override fun invoke(i: Int): Any? = contentType(items[i])
        }
