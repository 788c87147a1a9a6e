/*
 * Click handler that opens the following list for the user in targetNick, delegating to
 * openRelation with the relation, item, error and loading states plus the repository.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal class OpenFollowingListLaunch(
    private val scope: CoroutineScope,
    private val relationWhich: MutableState<String?>,
    private val relationItems: MutableState<List<FollowItem>>,
    private val relationErr: MutableState<String?>,
    private val relationLoading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val targetNick: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The literal following selects which relation list openRelation loads.
        openRelation(scope, relationWhich, relationItems, relationErr, relationLoading, repo, targetNick, "following")
    }
}
