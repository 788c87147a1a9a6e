/*
 * Gives every liked-me row a null content type, with no per-row distinction.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

class LikedMeItemType(private val items: List<MatchCard>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Indexing only checks the bound.
        items[i]
        return null
    }
}
