/*
 * Turns an (index, card) key function into an index-only key by reading items[i].
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

class LikedMeItemKey(
    private val key: (Int, MatchCard) -> Any,
    private val items: List<MatchCard>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
