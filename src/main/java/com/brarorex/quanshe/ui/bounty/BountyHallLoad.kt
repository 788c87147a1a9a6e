package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The hall's load() for the pieces that hold its state: reads the filters now, fetches the hall
 * feed, and on failure keeps the previous feed and sets the error (same steps as in
 * BountyHallScreen).
 */
internal fun loadBounty(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    selCat: MutableState<out String?>,
    selAmt: MutableState<out String?>,
    repo: AppRepository,
    selSort: MutableState<String>,
    selState: MutableState<String>,
    feed: MutableState<in BountyFeedResponse?>,
) {
    loading.value = true; error.value = null
    // "全部" is sent as an empty category.
    val cat = if (selCat.value == "全部") "" else selCat.value.orEmpty()
    val b = BOUNTY_AMT_BUCKETS.firstOrNull { it.first == selAmt.value }?.second ?: (0 to 0)
    scope.launch {
        val r = repo.bountyFeed("hall", cat, b.first, b.second, selSort.value, state = selState.value)
        if (r.isSuccess) {
            feed.value = r.getOrNull(); loading.value = false
        }
        r.exceptionOrNull()?.let { error.value = it.errMsg(); loading.value = false }
    }
}
