/*
 * Shows the feed error row with a retry action. The retry reruns the bounty load over the same
 * shared scope, repository and state holders that the hall list uses.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.BountyHallErrorItem(
    error: MutableState<String?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    selCat: MutableState<String>,
    selAmt: MutableState<String>,
    repo: AppRepository,
    selSort: MutableState<String>,
    selState: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
) {
    // loading is fixed to false because this row only shows the error. The retry gets the
    // MutableState objects themselves, not copies of their current values.
    BountyLoadingOrError(
        loading = false,
        error = error.value,
        onRetry = BountyHallLoadAction(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
    )
}
