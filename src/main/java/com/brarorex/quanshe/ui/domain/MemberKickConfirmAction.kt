/*
 * Closes the member menu and clears the target, then asks the repository in a coroutine to kick
 * the member by nickname; success calls reloadMembers on the member list state, and failure toasts
 * the failMsg text.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MemberKickConfirmAction(
    private val scope: CoroutineScope,
    private val menu: MutableState<Boolean>,
    private val target: MutableState<DomainMember?>,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val ctx: Context,
    private val members: MutableState<List<DomainMember>>
) : () -> Unit {
    override fun invoke() {
        menu.value = false; target.value = null
        scope.launch {
            // A null nickname is sent as an empty string.
            val res = repo.domainMemberKick(did, member.nick.orEmpty())
            if (res.isSuccess) reloadMembers(scope, repo, did, members)
            else Toast.makeText(ctx, failMsg(res), Toast.LENGTH_SHORT).show()
        }
    }
}
