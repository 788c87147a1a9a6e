/*
 * Prefixes keyOf with bl_ so blocked keys differ from req_ keys.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

private object BlockedItemKey : (FriendItem) -> String {
    override fun invoke(item: FriendItem): String = "bl_${keyOf(item)}"
}
