/*
 * Adapts a per-card contentType function to the index-based form a lazy list asks for; the index
 * must lie within items.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/** 按下标取 [items] 中卡片的 contentType。 */
class CardContentTypeProvider(private val contentType: (MatchCard) -> Any?, private val items: List<MatchCard>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
