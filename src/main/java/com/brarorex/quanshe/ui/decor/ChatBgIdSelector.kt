/*
 * Maps a chat background style to its id, for use as a list item key.
 */
package com.brarorex.quanshe.ui.decor

/** 聊天背景键选择器：返回 id */
internal object ChatBgIdSelector : Function1<ChatBgStyle, Any> {
    override fun invoke(it: ChatBgStyle): Any = it.id
}
