/*
 * Renders the pending-sent section's header in a lazy list, with a fixed title and the live count
 * of sent requests.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem

internal class SentSectionHeader(private val sent: MutableState<List<FriendItem>>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading sent.value here recomposes the count on change.
        SectionHeader("申请中", sent.value.size, null) {}
    }
}
