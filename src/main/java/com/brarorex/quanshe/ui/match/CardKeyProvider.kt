/*
 * Maps a list index to the key function's result for that card; an index outside items throws.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/**
 * 按下标取 [items] 中卡片的 key。
 */
class CardKeyProvider(private val key: (MatchCard) -> Any, private val items: List<MatchCard>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
