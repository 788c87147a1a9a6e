/*
 * Saves the edited value nr for one channel. On success it passes every console state holder
 * unchanged into reloadDomainConsole. On failure it only shows a short toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.domain.reloadDomainConsole as reload

import kotlinx.coroutines.CoroutineScope

/** 编辑频道，成功后重新加载。 */
internal suspend fun saveDomainChannel(
    repo: AppRepository,
    did: String,
    ch: DomainChannel,
    nr: String,
    ctx: Context,
    scope: CoroutineScope,
    onBack: () -> Unit,
    loadFailed: MutableState<Boolean>,
    dom: MutableState<DomainSummary?>,
    hidden: MutableState<Boolean>,
    listed: MutableState<Boolean>,
    mode: MutableState<String>,
    feedStyle: MutableState<String>,
    question: MutableState<String>,
    bioText: MutableState<String>,
    members: MutableState<List<DomainMember>>,
) {
    // A channel without an id is sent with an empty string as its id, not skipped.
    val result = repo.domainChannelEdit(did, ch.id ?: "", nr)
    if (result.isSuccess) {
        reload(scope, repo, did, ctx, onBack, loadFailed, dom, hidden, listed, mode, feedStyle, question, bioText, members)
    } else {
        // On failure no state is touched; failMsg turns the result into the toast text.
        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
    }
}
