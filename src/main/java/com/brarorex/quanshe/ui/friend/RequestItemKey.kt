/*
 * Prefixes keyOf with req_ so request keys differ from bl_ keys.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

private object RequestItemKey : (FriendItem) -> String {
    override fun invoke(item: FriendItem): String = "req_${keyOf(item)}"
}
