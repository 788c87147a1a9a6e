package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/** Factory: selects the clicked category and reloads the feed. */
internal fun bountyHallCategoryClick(
    c: String,
    selCat: MutableState<String?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selAmt: MutableState<String?>,
    repo: AppRepository,
    selSort: MutableState<String>,
    selState: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
): () -> Unit = {
    selCat.value = c
    loadBounty(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
}
