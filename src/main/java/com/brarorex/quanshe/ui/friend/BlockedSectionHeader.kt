/*
 * Renders the blocked section's header in a lazy list, with a fixed title and the live count of
 * blocked entries.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem

internal class BlockedSectionHeader(private val blocked: MutableState<List<FriendItem>>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading blocked.value here recomposes the count on change.
        SectionHeader("黑名单", blocked.value.size, null) {}
    }
}
