/*
 * Wraps the media-unlock request for one bounty as a callable object. Calling it delegates to act,
 * passing the caller's busy, loading, error and bounty state holders.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.bounty.act as BountyDetailScreenAct

import kotlinx.coroutines.CoroutineScope

internal class UnlockMediaAction(
    private val repo: AppRepository,
    private val id: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val ctx: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val b: MutableState<Bounty?>,
) {
    operator fun invoke() {
        // The repository call is passed as a lambda, so bountyUnlockMedia(id) runs only if act
        // invokes it; each invoke builds a new lambda.
        BountyDetailScreenAct(
            scope, busy, ctx,
            loading, error, repo, id, b, "已解锁",
        ) { repo.bountyUnlockMedia(id) }
    }
}
