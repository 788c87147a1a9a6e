/*
 * Submits the chosen channel for import into the chosen domain and does nothing unless both are
 * set. It marks the flow busy, clears any earlier error, then calls the repository in a coroutine.
 * On success it passes the domain name, or a fallback label, to onDone; on failure it stores the
 * message.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImportToDomainSubmitClick(
    private val scope: CoroutineScope,
    private val selDomState: MutableState<DomainSummary?>,
    private val selCidState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
    private val errState: MutableState<String?>,
    private val repo: AppRepository,
    private val pid: String,
    private val onDone: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val dom = selDomState.value ?: return
        val cid = selCidState.value ?: return
        busyState.value = true
        errState.value = null
        scope.launch {
            // A null domain id is sent as an empty string.
            repo.domainImportSpace(dom.id.orEmpty(), cid, pid)
                .onSuccess { onDone(dom.name ?: "领地") }
                .onFailure { errState.value = it.message ?: "搬运失败" }
            // Runs after either outcome, so the spinner stops on success and on failure.
            busyState.value = false
        }
    }
}
