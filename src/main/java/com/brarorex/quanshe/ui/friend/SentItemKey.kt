/*
 * Builds a sent-request list key by prefixing keyOf's result with sent_.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

private object SentItemKey : (FriendItem) -> Any {
    override fun invoke(it: FriendItem): Any = "sent_${keyOf(it)}"
}
