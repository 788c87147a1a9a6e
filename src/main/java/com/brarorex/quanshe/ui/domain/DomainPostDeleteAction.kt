/*
 * Deletes a domain post and then refreshes the domain home. Both steps run in one coroutine, so
 * the reload starts only after the delete call has returned, whatever its outcome. The shared
 * states passed in are the ones reloadDomainHome rewrites.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DomainPostDeleteAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val me: String,
    private val gate: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val showTerritoryAlert: MutableState<Boolean>,
    private val chatCid: MutableState<String?>,
    private val chatPosts: MutableState<List<DomainPost>>,
) : (DomainPost) -> Unit {
    override operator fun invoke(post: DomainPost) {
        scope.launch {
            // A post with a null id is sent as an empty string.
            repo.domainPostDelete(did, post.id ?: "")
            reload(
                scope,
                repo,
                did,
                ctx,
                onBack,
                me,
                gate,
                pending,
                dom,
                showTerritoryAlert,
                chatCid,
                chatPosts,
            )
        }
    }
}
