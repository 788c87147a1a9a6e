/*
 * Builds a sort-option click handler that writes the chosen key into selSort and then calls
 * loadBounty with every shared filter state.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * The key is assigned before loadBounty runs, so the reload sees the new sort; unlike the
 * state-chip handler, tapping the current key still reloads.
 */
internal fun bountyHallSortClick(
    k: String,
    selSort: MutableState<String>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selCat: MutableState<String?>,
    selAmt: MutableState<String?>,
    repo: AppRepository,
    selState: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
): () -> Unit = {
    selSort.value = k
    loadBounty(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
}
