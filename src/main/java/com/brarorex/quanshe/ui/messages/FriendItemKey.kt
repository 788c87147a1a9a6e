/*
 * Builds a row key from the index plus nick, else anon, else index.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.FriendItem

private object FriendItemKey : (Int, FriendItem) -> Any? {
    override fun invoke(p1: Int, p2: FriendItem): Any? = "fr_${p1}_${p2.nick ?: p2.anon ?: p1}"
}
