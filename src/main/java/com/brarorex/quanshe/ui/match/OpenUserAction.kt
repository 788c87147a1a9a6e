package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/**
 * 卡片点击：nick 非空白才打开该用户。
 */
internal class OpenUserAction(private val card: MatchCard, private val onOpenUser: (String) -> Unit) : Function0<Unit> {
  override fun invoke() {
    val nick = card.nick
    // Null, empty or whitespace-only nicks are ignored, so onOpenUser never gets a blank name.
    if (!nick.isNullOrBlank()) {
      onOpenUser(nick)
    }
  }
}
