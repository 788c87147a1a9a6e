/*
 * Supplies a content type for each row of the mutual list, always null, so every row shares one
 * type.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

internal class MutualTabContentType(
    private val items: List<MatchCard>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
