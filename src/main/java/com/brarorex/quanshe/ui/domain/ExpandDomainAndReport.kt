/*
 * Asks the repository to expand a domain and reports the outcome by toast. A failed call, a
 * missing body or an ok other than true shows the server message or the failMsg text and stops.
 * Success hides the territory alert and reloads the domain home.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun expandDomainAndReport(
    repo: AppRepository,
    did: String,
    ctx: Context,
    showTerritoryAlert: MutableState<Boolean>,
    scope: CoroutineScope,
    onBack: () -> Unit,
    me: String?,
    gate: MutableState<Boolean>,
    pending: MutableState<Boolean>,
    dom: MutableState<DomainSummary?>,
    chatCid: MutableState<String?>,
    chatPosts: MutableState<List<DomainPost>>,
) {
    val r = repo.domainExpand(did)
    val data = r.getOrNull()
    if (!r.isSuccess || data == null || data.ok != true) {
        val msg = data?.msg ?: failMsg(r)
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
        return
    }
    // Falls back to a fixed text when the server sends no message.
    Toast.makeText(ctx, data.msg ?: "已扩容", Toast.LENGTH_SHORT).show()
    showTerritoryAlert.value = false
    reloadDomainHome(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
}
