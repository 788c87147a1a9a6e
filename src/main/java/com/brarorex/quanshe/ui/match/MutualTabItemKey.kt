/*
 * Builds each list key from the index, then nick, else anon, else the index again.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/** 互有好感列表：item key */
internal object MutualTabItemKey : (Int, MatchCard) -> Any {
    override operator fun invoke(i: Int, c: MatchCard): Any =
        "mvis_${i}_${(c.nick ?: c.anon ?: i)}"
}
