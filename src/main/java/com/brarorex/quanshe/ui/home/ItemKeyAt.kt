/*
 * Turns a per-item key function into an index lookup over items; out-of-range indexes throw.
 */
package com.brarorex.quanshe.ui.home

class ItemKeyAt<T>(private val key: (T) -> Any, private val items: kotlin.collections.List<T>) : (Int) -> Any {
            override fun invoke(i: Int): Any = key(items[i])
        }
