/*
 * Draws one lazy-list row: the task at the given index becomes a ContractTaskCard with 16dp
 * horizontal padding, and the item scope goes unused.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ContractTaskItemContent(private val tasks: SnapshotStateList<ContractTask>) : @Composable
    (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Indexing throws when index is out of range, so the item count must follow tasks.size.
        ContractTaskCard(tasks[index], Modifier.padding(horizontal = 16.dp))
    }
}
