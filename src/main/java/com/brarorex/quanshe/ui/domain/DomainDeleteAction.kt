/*
 * Wraps post deletion as a (String) -> Unit callback taking a post id, so it can be handed to UI
 * code that only knows that id.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DomainDeleteAction(
    val scope: CoroutineScope,
    val repo: AppRepository,
    val did: String,
    val cid: String,
    val ch: MutableState<DomainChannel?>,
    val posts: MutableState<List<DomainPost>>,
) : (String) -> Unit {
    override fun invoke(pid: String) {
        scope.launch {
            // Delete and reloadChannel run in one coroutine, so the reload starts only after this
            // call returns.
            repo.domainPostDelete(did, pid)
            reloadChannel(scope, repo, did, cid, ch, posts)
        }
    }
}
