/*
 * Serves as the rating dialog's submit callback. It needs a loaded bounty, hides the dialog, and
 * passes the current star count and tag list to the repository through act.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/** Hides the rating dialog and submits the chosen stars and tags. */
private class BountyRateSubmit(
    private val bState: MutableState<Bounty?>,
    private val showRateState: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ratingStarsState: MutableState<Int>,
    private val ratingTagsState: MutableState<List<String>>,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val ctx: Context,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val bountyId: String,
) : () -> Unit {

    override fun invoke() {
        // Without a loaded bounty nothing happens, and the rating dialog stays visible.
        val id = bountyState(bState)?.id ?: return
        setShowRate(showRateState, false)
        act(scope, busyState, ctx, loadingState, errorState, repo, bountyId, bState, "评价已提交") {
            // Stars and tags are read inside the block handed to act, not when the handler is
            // built.
            repo.bountyRate(id, ratingStars(ratingStarsState), ratingTags(ratingTagsState))
        }
    }
}
