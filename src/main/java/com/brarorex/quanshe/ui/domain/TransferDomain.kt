/*
 * Transfers a domain through the repository, passing the domain id and nick. On success it reloads
 * the domain home with the scope, callbacks and state holders it was given. On failure it shows a
 * short toast with the failMsg text and changes no state.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.reloadDomainHome as domainHomeScreenReload

internal suspend fun transferDomain(
    repo: AppRepository,
    did: String,
    nick: String,
    ctx: Context,
    scope: CoroutineScope,
    onBack: () -> Unit,
    me: String,
    gate: MutableState<Boolean>,
    pending: MutableState<Boolean>,
    dom: MutableState<DomainSummary?>,
    showTerritoryAlert: MutableState<Boolean>,
    chatCid: MutableState<String?>,
    chatPosts: MutableState<List<DomainPost>>,
) {
    val result = repo.domainTransfer(did, nick)
    if (result.isSuccess) {
        // Arguments are forwarded by position, so their order must match reloadDomainHome's
        // parameters.
        domainHomeScreenReload(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
    } else {
        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
    }
}
