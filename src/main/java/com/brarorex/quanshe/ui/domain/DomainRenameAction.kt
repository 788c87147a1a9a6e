/*
 * Suspend action that sends a domain rename through AppRepository and then either refreshes the
 * domain home screen or shows a toast. It holds the repository, the new name and the MutableState
 * objects handed on to reloadDomainHome, so the caller must build it with the same states the
 * screen reads.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DomainRenameAction(
    private val repo: AppRepository,
    private val did: String,
    private val name: String,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val onBack: () -> Unit,
    private val me: String,
    private val gate: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val showTerritoryAlert: MutableState<Boolean>,
    private val chatCid: MutableState<String?>,
    private val chatPosts: MutableState<List<DomainPost>>
) : suspend (CoroutineScope) -> Unit {
    // Renames the domain, then reloads it on success or shows the failure message.
    override suspend fun invoke(launchScope: CoroutineScope) {
        // Only surrounding whitespace is trimmed, e.g. "  Hall " is sent as "Hall"; nothing here
        // rejects an empty result.
        val r = repo.domainRename(did, name.trim())
        if (r.isSuccess) {
            // The reload gets the stored scope and the shared screen states unchanged.
            reload(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
        } else {
            // On failure no state is touched; the toast text comes from failMsg applied to the
            // result.
            Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
        }
    }
}
