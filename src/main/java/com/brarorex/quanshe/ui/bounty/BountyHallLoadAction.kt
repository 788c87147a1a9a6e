/*
 * Wraps the bounty loader as a no-argument callback that holds the scope, the repository and the
 * screen's state holders. Implementing Function0<Unit> lets an instance go wherever a () -> Unit
 * is expected, such as onRetry.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.bounty.loadBounty as BountyHallScreen_load

import kotlinx.coroutines.CoroutineScope

internal class BountyHallLoadAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val selCat: MutableState<String>,
    private val selAmt: MutableState<String>,
    private val repo: AppRepository,
    private val selSort: MutableState<String>,
    private val selState: MutableState<String>,
    private val feed: MutableState<BountyFeedResponse?>,
) : Function0<Unit> {
    /**
     * Each call forwards the held references to the loader, in the same order as the constructor
     * parameters.
     */
    override fun invoke() {
        BountyHallScreen_load(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
    }
}
