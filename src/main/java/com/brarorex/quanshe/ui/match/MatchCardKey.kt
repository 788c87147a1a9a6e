/*
 * Builds a key from match_, the index and the nick, falling back to anon; at index 3 with both
 * null it gives match_3_3.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

object MatchCardKey : (Int, MatchCard) -> Any {
    override fun invoke(i: Int, c: MatchCard): Any =
        "match_" + i + "_" + (c.nick ?: c.anon ?: i)
}
