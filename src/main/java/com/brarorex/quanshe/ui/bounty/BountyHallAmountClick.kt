package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/** Factory for amount chips: selects the clicked amount and reloads the feed. */
internal fun bountyHallAmountClick(
    label: String,
    selAmt: MutableState<String?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selCat: MutableState<String?>,
    repo: AppRepository,
    selSort: MutableState<String>,
    selState: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
): () -> Unit = {
    selAmt.value = label
    loadBounty(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
}
