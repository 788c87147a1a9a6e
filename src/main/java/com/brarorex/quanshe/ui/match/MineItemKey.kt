/*
 * Makes a row key from an index by passing the index and its card to key.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

// 我喜欢的列表 items(key) 的键生成。
public class MineItemKey(
    private val key: (Int, MatchCard) -> Any,
    private val items: List<MatchCard>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
