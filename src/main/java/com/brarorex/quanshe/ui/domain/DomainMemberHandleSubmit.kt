/*
 * Approves a member's pending application in a domain by passing true to the repository. It then
 * reloads the member list into the shared state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.reloadMembers as reloadDomainMembers

internal suspend fun submitDomainMemberHandle(
    repo: AppRepository,
    did: String,
    m: DomainMember,
    scope: CoroutineScope,
    members: MutableState<List<DomainMember>>
) {
    // A null nick is sent as an empty string. The result is not checked, so the reload below runs
    // either way.
    repo.domainApplyHandle(did, m.nick ?: "", true)
    reloadDomainMembers(scope, repo, did, members)
}
