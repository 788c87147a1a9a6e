/*
 * Shows the 新的好友 header with the request count; reading requests.value here recomposes it when the
 * list changes.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem

internal class RequestsHeader(private val requests: MutableState<List<FriendItem>>) {
    @Composable
    fun LazyItemScope.Content() {
        SectionHeader("新的好友", requests.value.size, null) {}
    }
}
