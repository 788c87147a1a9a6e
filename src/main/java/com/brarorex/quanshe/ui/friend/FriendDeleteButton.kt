/*
 * Renders a row's delete button that only stores the item in deleteTarget instead of deleting it.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.brarorex.quanshe.data.model.FriendItem

/** “删除”按钮 */
@Composable
internal fun RowScope.FriendDeleteButton(
    nick: String,
    item: FriendItem,
    busy: MutableState<String?>,
    deleteTarget: MutableState<FriendItem?>
) {
    // The button counts as busy only while busy holds this row's nick.
    val isBusy = busy.value == nick
    val toDelete = remember(item) { { deleteTarget.value = item } }
    SmallButton("删除", false, isBusy, true, toDelete)
}
