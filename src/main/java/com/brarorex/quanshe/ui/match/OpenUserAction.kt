/*
 * Three click builders that forward a value to an open callback: one by nick, one by anon, and one
 * that prefixes "user/".
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

/**
 * 卡片点击：nick 非空白才打开该用户。
 */
internal class OpenUserAction(private val card: MatchCard, private val onOpenUser: (String) -> Unit) : Function0<Unit> {
  override fun invoke() {
    val nick = card.nick
    // Null, empty and whitespace-only nicks are ignored, so the callback only ever receives a nick
    // containing a non-whitespace character.
    if (!nick.isNullOrBlank()) {
      onOpenUser(nick)
    }
  }
}

internal fun OpenUserAction(
    onOpenUser: (String) -> Unit,
    c: MatchCard
): () -> Unit = object : () -> Unit {
    override fun invoke() {
        onOpenUser(c.anon ?: "")
    }
}

// 卡片点击：打开对应用户页
private fun OpenUserAction(onOpen: (String) -> Unit): (String) -> Unit = object : (String) -> Unit {
    override fun invoke(p1: String) = onOpen("user/$p1")
}
