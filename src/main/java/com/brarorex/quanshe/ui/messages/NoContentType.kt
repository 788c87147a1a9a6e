/*
 * Gives null content type for every row; items[p1] still throws on bad indexes.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.FriendItem

// itemsIndexed 的默认 contentType：每个条目都为 null
private class NoContentType(
    private val items: List<FriendItem>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]; return null
    }
}
