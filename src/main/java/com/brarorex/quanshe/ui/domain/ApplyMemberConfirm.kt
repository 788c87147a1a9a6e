package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler for a member in DomainMembersScreen; handles the application with `false`, then reloads the members. */
internal class ApplyMemberConfirm(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val members: MutableState<List<DomainMember>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A null nick is sent as an empty string. The reload runs in the same coroutine only
            // after this call returns, and is skipped if it throws.
            repo.domainApplyHandle(did, member.nick ?: "", false)
            reloadMembers(scope, repo, did, members)
        }
    }
}
