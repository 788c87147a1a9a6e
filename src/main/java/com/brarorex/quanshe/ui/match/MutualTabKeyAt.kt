/*
 * Turns a two-argument key function into an index-only lookup by fetching the item at that index.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

internal class MutualTabKeyAt(
    private val key: (Int, MatchCard) -> Any,
    private val items: List<MatchCard>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
