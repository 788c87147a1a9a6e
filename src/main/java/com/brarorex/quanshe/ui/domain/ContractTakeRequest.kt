/*
 * Asks the repository to take one contract and notifies the caller when it succeeds.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun contractTakeRequest(
    repo: AppRepository,
    did: String,
    p: DomainPost,
    onChanged: () -> Unit,
    onRefresh: () -> Unit,
) {
    repo.domainContractTake(did, p.id.orEmpty()).onSuccess {
        // Runs only on success, and onChanged fires before onRefresh.
        onChanged()
        onRefresh()
    }
}
