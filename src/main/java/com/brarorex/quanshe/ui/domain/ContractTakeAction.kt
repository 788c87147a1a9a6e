/*
 * Wraps a contract-take request as a no-argument callback that starts the suspend call in the
 * given scope.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ContractTakeAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val p: DomainPost,
    private val onChanged: () -> Unit,
    private val onRefresh: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The call returns at once, and each invocation sends its own request.
        scope.launch { contractTakeRequest(repo, did, p, onChanged, onRefresh) }
    }
}
