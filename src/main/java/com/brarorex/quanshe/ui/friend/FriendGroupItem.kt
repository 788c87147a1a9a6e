/*
 * Renders a group header with the group's item count; tapping it adds or removes the group name in
 * the shared openGroups set.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.brarorex.quanshe.data.model.FriendItem

/** 分组头 */
@Composable
internal fun LazyItemScope.FriendGroupItem(
    g: String,
    list: List<FriendItem>,
    open: Boolean,
    openGroups: MutableState<Set<String>>
) {
    // The toggle is rebuilt when open or g changes; for example, an open group tapped removes g
    // from the set.
    GroupHeader(
        name = g, count = list.size, open = open,
        onToggle = remember(open, g) {
            { openGroups.value = if (open) openGroups.value - g else openGroups.value + g }
        }
    )
}
