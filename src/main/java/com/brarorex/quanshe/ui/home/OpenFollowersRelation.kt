/*
 * Bundles the relation-list state holders, repository, target nick and coroutine scope into a
 * no-argument callback. When invoked, the callback hands them all to openRelation with the
 * "followers" selector.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

// 打开粉丝列表
internal class OpenFollowersRelation(
    private val scope: CoroutineScope,
    private val relationWhich: MutableState<String?>,
    private val relationItems: MutableState<List<FollowItem>>,
    private val relationErr: MutableState<String?>,
    private val relationLoading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val targetNick: MutableState<String>
) : () -> Unit {
    public override operator fun invoke() {
        // Only the last argument differs from OpenMutualRelation. The same MutableState objects
        // are passed through, so whoever holds them sees any writes openRelation makes.
        openRelation(scope, relationWhich, relationItems, relationErr, relationLoading, repo, targetNick, "followers")
    }
}
