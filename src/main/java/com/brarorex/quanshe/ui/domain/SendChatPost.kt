/*
 * Posts an entry with empty text that carries only the reference u for cid, suspending until the
 * repository call returns. On success it runs reloadDomainHome with the same states.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal suspend fun sendChatPost(
    repository: AppRepository,
    did: String,
    cid: String,
    u: String,
    scope: CoroutineScope,
    ctx: Context,
    onBack: () -> Unit,
    me: String,
    gateState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    domState: MutableState<DomainSummary?>,
    showTerritoryAlertState: MutableState<Boolean>,
    chatCidState: MutableState<String?>,
    chatPostsState: MutableState<List<DomainPost>>
) {
    // Unlike SendChatAction, a failed call restores nothing and reports nothing; the result is
    // dropped after onSuccess.
    repository.domainPost(
        did,
        cid,
        "",
        reference = u,
    ).onSuccess {
        // The caller's scope is passed on, not the context this suspending function runs in.
        reloadDomainHome(
            scope = scope,
            repo = repository,
            did = did,
            ctx = ctx,
            onBack = onBack,
            me = me,
            gateState = gateState,
            pendingState = pendingState,
            domState = domState,
            showTerritoryAlertState = showTerritoryAlertState,
            chatCidState = chatCidState,
            chatPostsState = chatPostsState,
        )
    }
}
