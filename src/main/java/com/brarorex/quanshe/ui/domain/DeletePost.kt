/*
 * Deletes a post when invoked with it, then calls reloadDomainHome with every piece of screen
 * state the class was built with. Both steps run inside one coroutine launched on the given scope,
 * so the caller does not wait for either of them.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DeletePost(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val me: String,
    private val gate: androidx.compose.runtime.MutableState<Boolean>,
    private val pending: androidx.compose.runtime.MutableState<Boolean>,
    private val dom: androidx.compose.runtime.MutableState<DomainSummary?>,
    private val showTerritoryAlert: androidx.compose.runtime.MutableState<Boolean>,
    private val chatCid: androidx.compose.runtime.MutableState<String?>,
    private val chatPosts: androidx.compose.runtime.MutableState<List<DomainPost>>,
) : Function1<DomainPost, Unit> {
    override fun invoke(pp: DomainPost) {
            scope.launch {
                // A post with no id is passed as an empty string. The reload runs only after this
                // call returns, so if the delete throws, the reload is skipped.
                repo.domainPostDelete(did, pp.id ?: "")
                reload(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
            }
    }
}
