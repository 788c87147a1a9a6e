/*
 * Renders the bounty hall state filter as a full-width row of chips inside a lazy list item.
 * Counts come from feed.hallCounts, which is treated as empty while the feed is null. Each chip is
 * marked selected when selState equals its key. A tap goes through bountyHallStateClick, which
 * reloads the feed only when the key changes.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Row of bounty hall state chips, one per entry of [BOUNTY_HALL_STATES],
 * with the hall count appended when positive. Lazy item lambda wrapper;
 * each [FilterChip] receives its own click handler minted by
 * [bountyHallStateClick].
 */
@Composable
internal fun BountyHallStateChips(
    feed: MutableState<BountyFeedResponse?>,
    selState: MutableState<String>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selCat: MutableState<String?>,
    selAmt: MutableState<String?>,
    repo: AppRepository,
    selSort: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    val hallCounts = feed.value?.hallCounts ?: emptyMap()
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips appear in the order of BOUNTY_HALL_STATES, and a key missing from hallCounts
        // counts as 0.
        BOUNTY_HALL_STATES.forEach { (key, label) ->
            val cnt = hallCounts[key] ?: 0
            // For a key with count 3, the text is the label, a space and 3. With a count of 0 or a
            // missing key, the text is just the label.
            val text = if (cnt > 0) "$label $cnt" else label
            // Each time this item lambda runs, a new handler is built for the chip, and it
            // captures the same shared states as the other filter handlers.
            FilterChip(
                text = text,
                selected = selState.value == key,
                onClick = bountyHallStateClick(
                    key, selState, scope, loading, error, selCat, selAmt, repo, selSort, feed,
                ),
            )
        }
    }
}
