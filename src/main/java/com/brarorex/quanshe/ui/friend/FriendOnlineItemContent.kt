/*
 * Renders one friend-list row by index, deriving a busy key and an online/offline label and
 * passing them to FriendRow. The shared busy, deleteTarget and acting states are handed down
 * unchanged; only acting goes into the delete action.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.FriendItem

internal class FriendOnlineItemContent(
    private val items: List<FriendItem>,
    private val busy: MutableState<String?>,
    private val deleteTarget: MutableState<FriendItem?>,
    private val acting: MutableState<FriendItem?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val r = items[index]
        // Busy key is anon when set, otherwise nick, otherwise an empty string.
        val busyKey = r.anon ?: r.nick.orEmpty()
        // Only an explicit true shows the first label; false and null both show the second.
        val online = if (r.online == true) "在线" else "离线"
        // 删除回调只在 item 变化时重建
        val onDelete =
            remember(r) { FriendDeleteAction(r, acting) }
        FriendRow(r, online,
            content = FriendOnlineContent(busyKey, r, busy, deleteTarget),
            onDelete = onDelete,
        )
    }
}
