/*
 * Builds string row keys.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

// 我喜欢的列表项的 key：序号加昵称（无昵称时用匿名名，再退回序号）
private object MineKey : (Int, MatchCard) -> Any {
    /**
     * The index prefix keeps keys unique even when two cards share a nick.
     */
    override fun invoke(i: Int, c: MatchCard) = "mlike_${i}_${c.nick ?: c.anon ?: i}"
}
