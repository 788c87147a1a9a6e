package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/** 卡片列表 `items` 的默认 contentType：恒为 null。 */
object CardNullContentType : (MatchCard) -> Nothing? {
  override fun invoke(it: MatchCard): Nothing? {
    // All cards share one null content type, so any card slot can be reused.
    return null
  }
}
