/*
 * Keys a card by its nick, or by an empty string when nick is null.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/** 卡片列表的 key：取 nick，无则空串。 */
internal object MatchCardNick : (MatchCard) -> String {
  override fun invoke(it: MatchCard): String {
    return it.nick ?: ""
  }
}
