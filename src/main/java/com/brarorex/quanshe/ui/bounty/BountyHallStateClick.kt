package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Factory: handler for a state-chip click. Re-tapping the already active
 * state does nothing; otherwise the state is selected and the feed reloaded.
 */
internal fun bountyHallStateClick(
    key: String,
    selState: MutableState<String>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selCat: MutableState<String?>,
    selAmt: MutableState<String?>,
    repo: AppRepository,
    selSort: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
): () -> Unit = {
    if (selState.value != key) {
        // Re-tapping the active chip skips the reload. The key is stored before loadBounty is
        // called with selState, so the reload starts with the new selection.
        selState.value = key
        loadBounty(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
    }
}
